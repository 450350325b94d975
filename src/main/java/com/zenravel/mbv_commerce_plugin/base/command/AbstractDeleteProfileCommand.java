package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;

/**
 * The arguments and results of the delete profile instruction.
 */
public abstract class AbstractDeleteProfileCommand extends SimpleInstruction {

    /**
     * The id of the profile to delete, read from the "profileId" argument.
     */
    public String getProfileId() {
        return getStringArgument("profileId");
    }
}
