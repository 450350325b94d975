package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.res.Resources;

import com.zenravel.client.android.mobyk.exception.MobyKException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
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
        try {
            return new JSONObject(readText(resources.openRawResource(rawId)));
        } catch (IOException | JSONException | Resources.NotFoundException e) {
            throw new MobyKException("Cannot load JSON from raw resource " + rawId + ": " + e.getMessage());
        }
    }

    /**
     * Reads the asset as UTF-8 text and parses it as a JSON object.
     */
    public static JSONObject loadJsonFromAsset(Context context, String name) throws IOException, JSONException {
        return new JSONObject(readText(context.getAssets().open(name)));
    }

    /**
     * Reads the stream to its end as UTF-8 text, then closes it.
     */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
