/*
 * Requests the profile list through CommerceCenter with empty extra data and publishes three
 * results to the base class: the full list, its first entry when there is one, and the count. The
 * listener is told of success only after all three are set. Failures are logged when an exception
 * is present and then passed to handleFMError.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractGetProfilesCommand;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetProfilesCommand extends AbstractGetProfilesCommand {

    private static final String TAG = GetProfilesCommand.class.getName();

    /**
     * Label handed to handleFMError when the request fails.
     */
    String commandName = "GetProfilesCommand";

    @Override
    public void execute(final IMobyContext context, Map<String, Object> params, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {

        HashMap<String, Object> data = new HashMap<>();
        CommerceCenter.getInstance().getProfiles(context, data, new Center.Callback<ArrayList<Profile>>() {
            @Override
            public void success(ArrayList<Profile> profiles) {
                setResultProfiles(profiles);
                // On an empty list the first-profile result is left unset, while the total is
                // still set, to zero.
                if(profiles.size() > 0)
                    setResultFirstProfile(profiles.get(0));
                setTotal(profiles.size());
                simpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                // Guards the log call only; a null exception still reaches handleFMError.
                if (e != null) {
                    Log.e(TAG, "failure: " + e.getMessage());
                }
                CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
            }
        });
    }
}
