package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for the plug-ins' data shipped with the app, as raw resources or assets.
 */
public class PluginUtil {

    /**
     * Reads the raw resource as UTF-8 text and parses it as a JSON object.
     */
    public static JSONObject loadJsonFromFile(Resources resources, int rawId) throws MobyKException {
        try (InputStream in = resources.openRawResource(rawId)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            throw new MobyKException("Cannot load JSON from raw resource " + rawId + ": " + e.getMessage());
        }
    }

    /**
     * Reads the asset as UTF-8 text and parses it as a JSON object.
     */
    public static JSONObject loadJsonFromAsset(Context context, String name) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(name)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
