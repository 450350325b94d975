/*
 * Creates a user profile from the address, phone, contact, label and complement arguments and
 * stores the returned Profile as the command's result. createProfile copies each non-empty
 * argument into the request body under a plain key, rejects an invalid phone before sending
 * anything and posts the body through CommerceCenter.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.MBVCommerceErrorMessages;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractCreateProfileCommand;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.mk_commons_plugin.utils.MKCommonsStringUtils;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class CreateProfileCommand extends AbstractCreateProfileCommand{

    private final static String TAG = CreateProfileCommand.class.getName();

    /**
     * Serves as the debug log tag and as the source name given to handleFMError; TAG is used only
     * for the error log.
     */
    String commandName = "CreateProfileCommand";

    @Override
    public void execute(IMobyContext context, Map<String, Object> actionContext, final SimpleInstruction.SimpleInstructionListener listener) {
        createProfile(context, listener);
    }
    public void createProfile(final IMobyContext iMobyContext, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener){
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.d(commandName, "address" + getAddress());
            Log.d(commandName, "phone" + getPhone());
            Log.d(commandName, "contact" + getContact());
            Log.d(commandName, "label" + getLabel());
            Log.d(commandName, "complement" + getComplement());
        }
        // Null and empty fields are left out rather than sent blank, so a call with no arguments
        // sends an empty body.
        HashMap<String, Object> body = new HashMap<>();
        if (getAddress() != null && !getAddress().isEmpty()) {
            body.put("address", getAddress());
        }
        if (getPhone() != null && !getPhone().isEmpty()) {
            // A non-empty phone that fails isValidPhoneNumber ends the command with
            // PHONE_IS_UNVALID and the shared phone error message; no request is made.
            if(!MKCommonsStringUtils.isValidPhoneNumber(getPhone())){
                simpleInstructionListener.receiveFailure(ErrorCodes.PHONE_IS_UNVALID.getErrorCode(), MBVCommerceErrorMessages.getPhoneErrorMessage());
                return;
            } else {
                body.put("phone", getPhone());
            }
        }
        if (getContact() != null && !getContact().isEmpty()) {
            body.put("contact", getContact());
        }
        if (getLabel() != null && !getLabel().isEmpty()) {
            body.put("label", getLabel());
        }
        if (getComplement() != null && !getComplement().isEmpty()) {
            body.put("complement", getComplement());
        }

        CommerceCenter.getInstance().createProfile(iMobyContext, body, new Center.Callback<Profile>() {
            @Override
            public void success(Profile profile) {
                // The Profile is stored before receiveSuccess so that it is already set when the
                // listener is notified.
                setResultProfile(profile);
                simpleInstructionListener.receiveSuccess();
            }

            @Override
            public void failure(FMException e) {
                // The null check guards only the log line; e is passed on to handleFMError either
                // way.
                if (e != null){
                    Log.e(TAG, "failure: "+e.getMessage() );
                }
                CommerceCenter.getInstance().handleFMError(commandName, e, simpleInstructionListener);
            }
        });
    }
}
