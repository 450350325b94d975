package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.Profile;

/**
 * The arguments and results of the get profile detail instruction.
 */
public abstract class AbstractGetProfileDetailCommand extends SimpleInstruction {

    /**
     * Reads "profileId", the same key the link, set default and update profile instructions read.
     */
    public String getProfileId() {
        return getStringArgument("profileId");
    }

    protected void setResultProfile(Profile value) {
        setResult("profile", value);
    }
}
