package com.zenravel.client.android.mobyk.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Helpers over Android API differences.
 */
public class CompatibilityUtils {

    /**
     * Sets the view's background drawable; null removes it.
     */
    public static void setDrawable(View view, Drawable drawable) {
        // View.setBackground needs API level 16 or later.
        view.setBackground(drawable);
    }
}
