package com.zenravel.client.android.mobyk.view.element;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;

import org.json.JSONArray;

import java.util.List;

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
    public List<String> getTags() {
        return elementVo.getTags();
    }

    @Override
    public boolean containTag(String tag) {
        return elementVo.getTags().contains(tag);
    }

    @Override
    public void setDefaultContent(Object content) {
        setContentDescription(content != null ? content.toString() : null);
    }

    @Override
    public Object getDefaultContent() {
        return getContentDescription();
    }

    @Override
    public void setContent(Object content, ElementContentTypeEnum type) {
        setDefaultContent(content);
    }

    @Override
    public Object getContent(ElementContentTypeEnum type) {
        return getDefaultContent();
    }

    @Override
    public JSONArray getArrayContent() {
        return new JSONArray();
    }

    @Override
    public boolean validElement(StringBuilder errors) {
        return true;
    }

    @Override
    public void hideElement(boolean hide) {
        setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setImage(Bitmap image) {
        setBackground(image != null ? new BitmapDrawable(getResources(), image) : null);
    }
}
