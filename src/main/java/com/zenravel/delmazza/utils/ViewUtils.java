package com.zenravel.delmazza.utils;

import android.content.Context;

import com.zenravel.client.android.mobyk.utils.SizeUtils;

/**
 * Static view measurements that pages read from the system rather than from MainActivity.
 */
public class ViewUtils {

    /**
     * The real height of the system status bar in pixels. MainActivity.getStatusBarHeight()
     * answers 0 on purpose, since the app draws under the bar, so views placed below it ask here.
     */
    public static int getStatusBarHeight(Context context) {
        return SizeUtils.getStatusBarHeight(context);
    }
}
