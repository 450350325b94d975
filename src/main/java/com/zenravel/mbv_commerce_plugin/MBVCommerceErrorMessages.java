package com.zenravel.mbv_commerce_plugin;

/**
 * The messages the commerce instructions show the user.
 */
public class MBVCommerceErrorMessages {

    /**
     * Fixed French text, shown for an invalid phone.
     */
    public static String getPhoneErrorMessage() {
        return "Le numéro de téléphone n'est pas valide.";
    }
}
