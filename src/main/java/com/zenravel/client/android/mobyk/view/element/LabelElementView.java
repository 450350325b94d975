package com.zenravel.client.android.mobyk.view.element;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;

import org.json.JSONArray;

import java.util.List;

/**
 * A text element.
 */
@SuppressLint("ViewConstructor")
public class LabelElementView extends TextView implements ElementViewInterface {

    private final IMobyActivity mobyContext;
    private final LabelElementVo elementVo;

    public LabelElementView(IMobyActivity mobyContext, LabelElementVo elementVo) {
        super(mobyContext.getContext());
        this.mobyContext = mobyContext;
        this.elementVo = elementVo;
        setTag(elementVo.getUid());
        drawElement();
    }

    /**
     * Draws the text with the font of the state given.
     */
    protected void applyFont(ElementStateTypeEnum state) {
        FontVo font = elementVo.getFont(ElementContentTypeEnum.VALUE, state);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, SizeUtils.getOptimalFontSize(getContext(), font.getSize()));
        setTextColor(font.getColor());
        setGravity(font.getGravity());
    }

    @Override
    public void drawElement() {
        applyFont(ElementStateTypeEnum.NORMAL);
        setText(elementVo.getText());
    }

    @Override
    public LabelElementVo getElementVo() {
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
        setText(content != null ? content.toString() : "");
    }

    @Override
    public Object getDefaultContent() {
        return getText().toString();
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
        return new JSONArray().put(getDefaultContent());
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
