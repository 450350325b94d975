/*
 * View element with no content of its own, whose look comes from its background; drawElement only
 * requests a redraw through invalidate. Its default content is kept in the content description, so
 * setDefaultContent and getDefaultContent round-trip through it and give back a CharSequence.
 */
package com.zenravel.core.ui.view.element;

import android.annotation.SuppressLint;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

/**
 * A plain area drawn with its background, e.g. a button's shape or a place for a map.
 */
@SuppressLint("ViewConstructor")
public class RectElementView extends View implements ElementViewInterface {

    private final IMobyActivity mobyContext;
    private final ElementVo elementVo;

    public RectElementView(IMobyActivity mobyContext, ElementVo elementVo) {
        super(mobyContext.getContext());
        this.mobyContext = mobyContext;
        this.elementVo = elementVo;
        setTag(elementVo.getUid());
    }

    @Override
    public void drawElement() {
        invalidate();
    }

    @Override
    public ElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mobyContext;
    }

    @Override
    public void setDefaultContent(Object content) {
        // A null content clears the description.
        setContentDescription(content != null ? content.toString() : null);
    }

    @Override
    public Object getDefaultContent() {
        return getContentDescription();
    }
}
