/*
 * Fetches one profile by the profile id the base class supplies and reports the outcome to the
 * instruction listener. execute hands off directly to getProfileDetail. A null or empty id fails
 * at once with PROFILE_IDMISSING and makes no request. Otherwise the profile request runs through
 * CommerceCenter, and its callback stores the profile before signalling success. Errors are passed
 * to handleFMError under this command's name.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetProfileDetailCommand;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class GetProfileDetailCommand extends AbstractGetProfileDetailCommand {

    private static final String TAG = GetProfileDetailCommand.class.getName();
    /**
     * Serves as the debug log tag and as the label that handleFMError receives for failures of
     * this command.
     */
    String commandName = "GetProfileDetailCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener listener) {
        getProfileDetail(context, listener);
    }

    public void getProfileDetail(final IMobyContext context,
                          final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "profileId" + getProfileId());
        }

        // Empty extra request data; this command adds nothing to it.
        HashMap<String, Object> data = new HashMap<>();

        String profileId = getProfileId();
        if(profileId != null && !profileId.isEmpty()) {
            CommerceCenter.getInstance().getProfile(context, profileId, data, new Center.Callback<Profile>() {
                @Override
                public void success(Profile profile) {
                    // The result is set before receiveSuccess so that anything reacting to success
                    // can already read the profile.
                    setResultProfile(profile);
                    simpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException e) {
                    // The exception may be null, so it is logged only when present, but
                    // handleFMError still receives it as it is.
                    if (e != null) {
                        Log.e(TAG, "failure: " + e.getMessage());
                    }
                    CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
                }
            });
        } else {
            // The same error code fills both arguments of receiveFailure.
            simpleInstructionListener.receiveFailure(ErrorCodes.PROFILE_IDMISSING.getErrorCode(), ErrorCodes.PROFILE_IDMISSING.getErrorCode());
        }
    }

}
