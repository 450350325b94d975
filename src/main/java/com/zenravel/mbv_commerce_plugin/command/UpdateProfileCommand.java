/*
 * Sends an update for an existing profile: execute forwards to updateProfile, which checks the
 * profile id, copies each non-empty field from the inherited getters into a request map and
 * validates the phone. The map then goes to CommerceCenter.updateProfile, and the outcome comes
 * back asynchronously through a callback. On success the callback stores the returned profile
 * before notifying the listener. On failure it hands off to the shared error handler.
 */
package com.zenravel.mbv_commerce_plugin.command;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.MBVCommerceErrorMessages;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.base.command.AbstractUpdateProfileCommand;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.mk_commons_plugin.utils.MKCommonsStringUtils;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.HashMap;
import java.util.Map;

public class UpdateProfileCommand extends AbstractUpdateProfileCommand {

    /**
     * Used as the debug log tag, and passed to handleFMError so errors are attributed to this
     * command.
     */
    String commandName = "UpdateProfileCommand";
    private static final String TAG = UpdateProfileCommand.class.getName();

    @Override
    public void execute(IMobyContext mobyContext, Map<String, Object> map, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        updateProfile(mobyContext, simpleInstructionListener);
    }

    /**
     * A missing or empty profile id fails at once with PROFILE_IDMISSING, and no request is made.
     */
    public void updateProfile(final IMobyContext mobyContext, final SimpleInstruction.SimpleInstructionListener simpleInstructionListener) {
        if (MKCommonsCenter.getInstance().isDebugLogsEnabled())
            Log.d(commandName, "profileId" + getProfileId());
        if (getProfileId() != null && !getProfileId().isEmpty()) {
            if (MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
                Log.d(commandName, "address" + getAddress());
                Log.d(commandName, "phone" + getPhone());
                Log.d(commandName, "contact" + getContact());
                Log.d(commandName, "label" + getLabel());
                Log.d(commandName, "complement" + getComplement());
            }
            // Only fields that are non-null and non-empty go into the map, so a blank value is
            // left out of the request rather than sent as an empty string; is_default is the one
            // key always sent.
            HashMap<String, Object> hashMap = new HashMap<>();
            if (getAddress() != null && !getAddress().isEmpty()) {
                hashMap.put("address", getAddress());
            }
            if (getPhone() != null && !getPhone().isEmpty()) {

                // An invalid phone stops the whole update before any request, even when every
                // other field is valid.
                if (!MKCommonsStringUtils.isValidPhoneNumber(getPhone())) {
                    simpleInstructionListener.receiveFailure(ErrorCodes.PHONE_IS_UNVALID.getErrorCode(), MBVCommerceErrorMessages.getPhoneErrorMessage());
                    return;
                }

                hashMap.put("phone", getPhone());
            }
            if (getContact() != null && !getContact().isEmpty()) {
                hashMap.put("contact", getContact());
            }
            if (getLabel() != null && !getLabel().isEmpty()) {
                hashMap.put("label", getLabel());

            }
            if (getComplement() != null && !getComplement().isEmpty()) {
                hashMap.put("complement", getComplement());

            }
            // A null flag counts as false, so is_default is 1 only when the flag is explicitly
            // true, and 0 for both false and null.
            if (getIsDefault() != null && getIsDefault()) {
                hashMap.put("is_default", 1);
            } else {
                hashMap.put("is_default", 0);

            }
            CommerceCenter.getInstance().updateProfile(mobyContext, getProfileId(), hashMap, new Center.Callback<Profile>() {
                @Override
                public void success(Profile profile) {
                    // The returned profile is stored before success is reported, so a listener
                    // reading the result on success sees the updated profile.
                    setResultProfile(profile);
                    simpleInstructionListener.receiveSuccess();
                }

                @Override
                public void failure(FMException error) {
                    // Only the log line is guarded; a null error is still passed on to
                    // handleFMError.
                    if (error != null)
                        Log.e(TAG, "failure: " + error.getMessage());
                    CommerceCenter.getInstance().handleFMError(commandName, error, simpleInstructionListener);

                }
            });
        } else {
            simpleInstructionListener.receiveFailure(ErrorCodes.PROFILE_IDMISSING.getErrorCode(), ErrorCodes.PROFILE_IDMISSING.getErrorCode());
        }
    }

}
