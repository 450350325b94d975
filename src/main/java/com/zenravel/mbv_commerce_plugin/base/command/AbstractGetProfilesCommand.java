/*
 * Declares the two results of the get profiles instruction, which reads no arguments: the full
 * list and, separately, the first profile.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.Profile;

import java.util.ArrayList;

/**
 * The arguments and results of the get profiles instruction.
 */
public abstract class AbstractGetProfilesCommand extends SimpleInstruction {

    protected void setResultProfiles(ArrayList<Profile> value) {
        setResult("profiles", value);
    }

    /**
     * Set apart from the list; nothing here ties it to the list's first element.
     */
    protected void setResultFirstProfile(Profile value) {
        setResult("firstProfile", value);
    }
}
