package com.zenravel.client.android.mobyk.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.object.BGShadeVo;

/**
 * View helpers: child ordering and the linear gradient backgrounds described by a BGShadeVo.
 */
public class ViewUtils {

    /**
     * Moves the view behind its siblings (first child of its parent), keeping its layout params.
     */
    public static void moveToBack(View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent.indexOfChild(view) == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);
        parent.addView(view, 0, params);
    }

    public static void addGradientToView(ViewGroup view, BGShadeVo shade) {
        view.setBackground(getGradient(shade));
    }

    /**
     * A rectangle filled with the shade's gradient; the shade's alpha (percent) is the drawable's
     * alpha.
     */
    public static PaintDrawable getGradient(BGShadeVo shade) {
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(getShaderGradient(shade));
        int percent = Math.max(0, Math.min(100, shade.getAlpha()));
        drawable.setAlpha(Math.round(percent * 255 / 100f));
        return drawable;
    }

    /**
     * A linear gradient from the start color to the end color along the shade's angle (0 left to
     * right, 90 top to bottom) that spans the whole drawable. The alpha is left to the drawable.
     */
    public static ShapeDrawable.ShaderFactory getShaderGradient(BGShadeVo shade) {
        final int startColor = shade.getStartColor();
        final int endColor = shade.getEndColor();
        final double radians = Math.toRadians(shade.getAngle());
        return new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                float dx = (float) Math.cos(radians);
                float dy = (float) Math.sin(radians);
                // Half the length of the gradient line, so that the corners get the end colors.
                float half = (Math.abs(width * dx) + Math.abs(height * dy)) / 2f;
                float cx = width / 2f;
                float cy = height / 2f;
                return new LinearGradient(cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half,
                        startColor, endColor, Shader.TileMode.CLAMP);
            }
        };
    }
}
