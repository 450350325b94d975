/*
 * Reads the apply shipping service instruction's arguments by name for a subclass that does the
 * work: the order and uid, the chosen shipping service with its time, comment and type, a profile
 * id, and the fields of a profile (address, contact, complement, phone, label). Because it extends
 * AbstractCommerceCommand, the subclass can keep the screen locked behind the loader while it
 * waits for the back end.
 */
package com.zenravel.mbv_commerce_plugin.base.command;

/**
 * The arguments and results of the apply shipping service instruction.
 */
public abstract class AbstractApplyShippingServiceCommand extends AbstractCommerceCommand {

    public String getOrderId() {
        return getStringArgument("orderId");
    }

    public String getUid() {
        return getStringArgument("uid");
    }

    public String getShippingServiceId() {
        return getStringArgument("shippingServiceId");
    }

    public String getShippingServiceTime() {
        return getStringArgument("shippingServiceTime");
    }

    public String getShippingServiceComment() {
        return getStringArgument("shippingServiceComment");
    }

    public String getShippingServiceType() {
        return getStringArgument("shippingServiceType");
    }

    public String getProfileId() {
        return getStringArgument("profileId");
    }

    public String getProfileAddress() {
        return getStringArgument("profileAddress");
    }

    public String getProfileContact() {
        return getStringArgument("profileContact");
    }

    public String getProfileComplement() {
        return getStringArgument("profileComplement");
    }

    public String getProfilePhone() {
        return getStringArgument("profilePhone");
    }

    public String getProfileLabel() {
        return getStringArgument("profileLabel");
    }

    /**
     * A boxed Boolean, as is getNeedCutlery, so a null result must be checked before unboxing it
     * into a boolean.
     */
    public Boolean getSavePhoneIntoUserProfile() {
        return getBooleanArgument("savePhoneIntoUserProfile");
    }

    public Boolean getNeedCutlery() {
        return getBooleanArgument("needCutlery");
    }
}
