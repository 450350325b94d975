package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts from the assets ("fonts/<name>.ttf"), once per name.
 */
public class FontUtils {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    /**
     * The font of that name, or Typeface.DEFAULT when the asset is missing or unreadable.
     */
    public static synchronized Typeface getFont(Context context, String name) {
        Typeface font = FONTS.get(name);
        if (font == null) {
            try {
                font = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                font = Typeface.DEFAULT;
            }
            FONTS.put(name, font);
        }
        return font;
    }
}
