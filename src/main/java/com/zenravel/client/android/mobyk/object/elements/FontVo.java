/*
 * Reads a text style's JSON once into a size, a parsed color and an Android gravity, with a
 * default for each missing key.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.graphics.Color;
import android.view.Gravity;

import org.json.JSONObject;

/**
 * How a text is drawn: {"size": 14 (design units), "color": "#RRGGBB", "align": "left"|"center"|"right"}.
 */
public class FontVo {

    private final Integer size;
    private final int color;
    private final int gravity;

    public FontVo(JSONObject json) {
        // Defaults to 14. The field is boxed but is never null here.
        size = json.optInt("size", 14);
        // Missing color means black. A malformed one makes parseColor throw.
        color = Color.parseColor(json.optString("color", "#000000"));
        // Any value other than "center" or "right", including unknown ones, aligns to the start.
        // Only "center" centers horizontally as well as vertically.
        switch (json.optString("align", "left")) {
            case "center":
                gravity = Gravity.CENTER;
                break;
            case "right":
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
        }
    }

    public Integer getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public int getGravity() {
        return gravity;
    }
}
