/*
 * Deletes the profile whose id the base command supplies and reports the outcome to the
 * instruction listener. execute passes straight to deleteProfile. deleteProfile checks the id
 * locally, then asks CommerceCenter to delete it asynchronously. On success the callback calls
 * receiveSuccess; on failure it logs the error message and hands the error to
 * CommerceCenter.handleFMError under this command's name.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractDeleteProfileCommand;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class DeleteProfileCommand extends AbstractDeleteProfileCommand
{
    private static final String TAG = DeleteProfileCommand.class.getName();

    /**
     * Name passed to Log.d and handleFMError so that log output and error handling can be traced
     * to this command.
     */
    String commandName="DeleteProfileCommand";

    @Override
    public void execute(IMobyContext pIMobyContext, Map<String, Object> pArg, SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener)
    {
        deleteProfile(pIMobyContext,pSimpleInstructionListener);
    }

    /**
     *
     * @param pIMobyContext IMobyContext
     * @param pSimpleInstructionListener SimpleInstructionListener
     */
    public void deleteProfile(IMobyContext pIMobyContext, final SimpleInstruction.SimpleInstructionListener pSimpleInstructionListener){

        // The profile id is logged only when the shared debug-logs flag in MKCommonsCenter is on.
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled())
        {
            Log.d(commandName,"profileId"+getProfileId());
        }

        // Passed to deleteProfile empty; nothing is added to it before the call.
        HashMap<String, Object> requestParameters = new HashMap<>();

        String profileId = getProfileId();

        // A null or empty id never reaches CommerceCenter; it fails at once with
        // PROFILE_IDMISSING, which is passed as both the error code and the message.
        if (profileId != null && !profileId.isEmpty()){

            CommerceCenter.getInstance().deleteProfile(pIMobyContext, profileId, requestParameters, new Center.Callback<Boolean>() {
                @Override
                public void success(Boolean pDeleted) {
                    pSimpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException pError) {
                    if (pError != null){
                        Log.e(TAG, "failure: "+pError.getMessage());
                    }

                    CommerceCenter.getInstance().handleFMError(commandName, pError, pSimpleInstructionListener);
                }
            });

        }else {
            pSimpleInstructionListener.receiveFailure(ErrorCodes.PROFILE_IDMISSING.getErrorCode(),ErrorCodes.PROFILE_IDMISSING.getErrorCode());
        }
    }
}
