/*
 * Process-wide static settings read from an optional raw resource named "override", whose
 * extrasCustom object gives the multi-restaurant flag, the default status bar choice and an icon
 * tint colour. refreshData updates the fields in place; if the resource or extrasCustom is absent,
 * earlier values stay.
 */
package com.zenravel.delmazza;

import android.content.Context;
import android.graphics.Color;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.utils.PluginUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OverrideData {
    public static boolean isMultiRestaurant = false;
    public static boolean defaultStatusBarWhite = false;
    public static int tintColor;

    public static void refreshData(Context context){
        // getIdentifier returns 0 when no such resource exists, hence the positive check.
        int override = context.getResources().getIdentifier("override", "raw", context.getPackageName());
        if (override > 0) {
            try {
                JSONObject json = PluginUtil.loadJsonFromFile(context.getResources(), override);
                if(json.has("extrasCustom")) {
                    JSONObject extrasCustom = json.getJSONObject("extrasCustom");
                    // getBoolean throws when a key is missing, so a missing defaultStatusBarWhite
                    // leaves isMultiRestaurant already updated and skips the tint.
                    isMultiRestaurant = json.getJSONObject("extrasCustom").getBoolean("isMultiRestaurant");
                    defaultStatusBarWhite = json.getJSONObject("extrasCustom").getBoolean("defaultStatusBarWhite");

                    // optJSONObject yields null for a non-object value, which skips the tint; its
                    // "rgb" string goes through Color.parseColor, e.g. "#FF0000".
                    if (extrasCustom.has("iconTintColor") && extrasCustom.optJSONObject("iconTintColor") != null) {
                        tintColor = Color.parseColor(json.getJSONObject("extrasCustom").getJSONObject("iconTintColor").getString("rgb"));
                    }
                }
            } catch (MobyKException e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
