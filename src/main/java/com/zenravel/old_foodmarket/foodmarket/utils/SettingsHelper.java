/*
 * Reads fourteen API method names, each a string setting in the "mbv_foodmarket" custom settings
 * section, into a new map keyed by the setting name. Each call builds its own map, and the first
 * SettingsException ends the call without returning a partial map.
 */
package com.zenravel.old_foodmarket.foodmarket.utils;

import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;

import java.util.HashMap;
import java.util.Map;

public class SettingsHelper {

    /**
     * Stores the value under the same name that was used to look it up, so callers find each entry
     * by its setting key.
     */
    private static void addMethod(IPluginSettings settings, Map<String, String> apiMethods,
                                  String apiMethod) throws SettingsException {
        apiMethods.put(apiMethod, settings.getCustomSettingsString("mbv_foodmarket", apiMethod));
    }

    public static Map<String, String> getApiMethods(IPluginSettings settings) throws SettingsException {
        Map<String, String> apiMethods = new HashMap<>();

        addMethod(settings, apiMethods, "cartRequest");
        addMethod(settings, apiMethods, "loginRequest");
        addMethod(settings, apiMethods, "logoutRequest");
        addMethod(settings, apiMethods, "tokenRequest");
        addMethod(settings, apiMethods, "addToCartRequest");
        addMethod(settings, apiMethods, "updateCartItem");
        addMethod(settings, apiMethods, "homeRequest");
        addMethod(settings, apiMethods, "braintreeRequest");
        addMethod(settings, apiMethods, "paygreenRequest");
        addMethod(settings, apiMethods, "checkoutRequest");
        addMethod(settings, apiMethods, "transactionRequest");
        addMethod(settings, apiMethods, "orderRequest");
        addMethod(settings, apiMethods, "restaurantRequest");
        addMethod(settings, apiMethods, "profileRequest");

        return apiMethods;
    }
}
