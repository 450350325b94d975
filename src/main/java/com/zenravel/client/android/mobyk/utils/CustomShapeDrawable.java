package com.zenravel.client.android.mobyk.utils;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape drawn as an outline only: its paint is set to STROKE with the given color and width, so
 * the inside stays empty. Changing getPaint() afterwards changes the outline.
 */
public class CustomShapeDrawable extends ShapeDrawable {

    public CustomShapeDrawable(Shape shape, int color, int strokeWidth) {
        super(shape);
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }
}
