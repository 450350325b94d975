package com.zenravel.client.android.mobyk.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.exception.PluginError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The classes the app package names by alias, from the asset "custom.json":
 * {"commands": {"ACTION": {"alias": "class"}}, "adapters": {"MODULE": {"alias": "class"}}}.
 * An alias the app doesn't map gives null.
 */
public class CustomProperties {

    public static final String CUSTOM_ASSET = "custom.json";

    private static final CustomProperties INSTANCE = new CustomProperties();

    private JSONObject custom = new JSONObject();

    public static CustomProperties getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        try {
            custom = PluginUtil.loadJsonFromAsset(context, CUSTOM_ASSET);
        } catch (IOException | JSONException e) {
            throw new PluginError("Unreadable " + CUSTOM_ASSET, e);
        }
    }

    public String getCommandClassName(CustomType type, String alias) {
        return getClassName("commands", type, alias);
    }

    public String getAdapterClassName(CustomType type, String alias) {
        return getClassName("adapters", type, alias);
    }

    private String getClassName(String kind, CustomType type, String alias) {
        JSONObject kinds = custom.optJSONObject(kind);
        JSONObject aliases = kinds != null ? kinds.optJSONObject(type.name()) : null;
        return aliases != null ? aliases.optString(alias, null) : null;
    }
}
