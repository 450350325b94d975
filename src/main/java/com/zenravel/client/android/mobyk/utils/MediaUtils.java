package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenravel.client.android.mobyk.activity.IMobyContext;

/**
 * Skins: drawable resources of the app named by the skin id sent by the server.
 */
public class MediaUtils {

    /**
     * The drawable of the skin, or null when the app has no drawable of that name.
     */
    public static Drawable getSkinDrawable(IMobyContext mobyContext, String skinId) {
        Context context = mobyContext.getContext();
        int resId = getResourceIdBySkin(context, skinId);
        if (resId == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return drawable != null ? drawable.mutate() : null;
    }

    /**
     * The drawable resource as a bitmap of width x height pixels; with a width or height of 0 or
     * less the drawable keeps its own size. Null when the resource does not exist.
     */
    public static Drawable getSkinDrawable(IMobyContext mobyContext, int resId, int width, int height) {
        Context context = mobyContext.getContext();
        if (resId == 0) {
            return null;
        }
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return drawable.mutate();
        }
        Bitmap scaled;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            scaled = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, true);
        } else {
            scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(scaled);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return new BitmapDrawable(context.getResources(), scaled);
    }

    /**
     * The id of the app's drawable named skinId, 0 when there is none.
     */
    public static int getResourceIdBySkin(Context context, String skinId) {
        if (skinId == null || skinId.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(skinId, "drawable", context.getPackageName());
    }
}
