/*
 * Reads the create profile instruction's address, phone, contact, label and complement arguments
 * by name, for a subclass that builds the profile from them and hands it back through
 * setResultProfile as the instruction's profile result.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.mbv_commerce_plugin.entity.Profile;

/**
 * The arguments and results of the create profile instruction.
 */
public abstract class AbstractCreateProfileCommand extends SimpleInstruction {

    public String getAddress() {
        return getStringArgument("address");
    }

    public String getPhone() {
        return getStringArgument("phone");
    }

    public String getContact() {
        return getStringArgument("contact");
    }

    public String getLabel() {
        return getStringArgument("label");
    }

    public String getComplement() {
        return getStringArgument("complement");
    }

    protected void setResultProfile(Profile value) {
        setResult("profile", value);
    }
}
