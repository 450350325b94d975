/*
 * Makes the base-class profile id the default profile through CommerceCenter. A null or empty id
 * fails at once with PROFILE_IDMISSING, and no request is sent. Otherwise an empty data map is
 * sent, the Boolean result is ignored, and any success response signals success. Failures are
 * logged when an exception is present, then handed to handleFMError under this command's name.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractSetDefaultProfileCommand;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class SetDefaultProfileCommand extends AbstractSetDefaultProfileCommand {

    private static final String TAG = SetDefaultProfileCommand.class.getName();

    String commandName = "SetDefaultProfileCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        String profileId = getProfileId();
        if(profileId != null && !profileId.isEmpty()) {
            // Empty extra request data; only the profile id argument identifies the target.
            HashMap<String, Object> data = new HashMap<>();
            CommerceCenter.getInstance().setDefaultProfile(context, profileId, data, new Center.Callback<Boolean>() {
                @Override
                public void success(Boolean aBoolean) {
                    simpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    // The null check covers only the log call; handleFMError receives the
                    // exception either way.
                    if (e != null) {
                        Log.e(TAG, "failure: " + e.getMessage());
                    }
                    CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
                }
            });
        } else {
            simpleInstructionListener.receiveFailure(ErrorCodes.PROFILE_IDMISSING.getErrorCode(), ErrorCodes.PROFILE_IDMISSING.getErrorCode());
        }

    }

}
