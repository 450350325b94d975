package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen sizes and the conversion of design sizes, given in units of a 320-unit-wide screen, to
 * pixels of the current screen.
 */
public class SizeUtils {

    private static final float DESIGN_WIDTH = 320f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getOptimalWidth(Context context, int value) {
        return Math.round(getOptimalSizeFloatValue(context, value));
    }

    public static int getOptimalHeight(Context context, int value) {
        return Math.round(getOptimalSizeFloatValue(context, value));
    }

    public static float getOptimalSizeFloatValue(Context context, float value) {
        return value * getScreenWidth(context) / DESIGN_WIDTH;
    }

    /**
     * A text size (or a text's corner radius) in design units, scaled like the other sizes, in
     * pixels.
     */
    public static float getOptimalFontSize(Context context, int value) {
        return getOptimalSizeFloatValue(context, value);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The height of the system status bar in pixels, 0 when the system does not give it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
