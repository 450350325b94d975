package com.zenravel.client.android.mobyk.object;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A linear gradient background: {"startColor": "#RRGGBB", "endColor": "#RRGGBB", "angle": 90,
 * "alpha": 100}; the angle is in degrees (0 left to right, 90 top to bottom), the alpha in percent.
 */
public class BGShadeVo {

    private final int startColor;
    private final int endColor;
    private final int angle;
    /**
     * Not final, so setAlpha can change it after parsing. 100 percent is fully opaque.
     */
    private int alpha;

    public BGShadeVo(JSONObject json) {
        // Absent keys give white. parseColor throws IllegalArgumentException on a string it cannot
        // read, such as "#12".
        startColor = Color.parseColor(json.optString("startColor", "#FFFFFF"));
        endColor = Color.parseColor(json.optString("endColor", "#FFFFFF"));
        angle = json.optInt("angle", 90);
        alpha = json.optInt("alpha", 100);
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getAngle() {
        return angle;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
