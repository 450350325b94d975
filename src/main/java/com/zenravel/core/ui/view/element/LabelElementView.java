/*
 * Read-only text element that draws its text with the value font of a given state. The static
 * applyFont sets size, colour and gravity on any TextView, and the input field element reuses it.
 * setDefaultContent replaces the shown text without changing the element's own text, which
 * drawElement restores.
 */
package com.zenravel.core.ui.view.element;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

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
        // Protected, so subclasses can restyle for states other than NORMAL without resetting the
        // text.
        applyFont(this, elementVo.getFont(ElementContentTypeEnum.VALUE, state));
    }

    public static void applyFont(TextView view, FontVo font) {
        // COMPLEX_UNIT_PX makes the value from SizeUtils.getOptimalFontSize count as raw pixels,
        // with no further sp or dp scaling.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getOptimalFontSize(view.getContext(), font.getSize()));
        view.setTextColor(font.getColor());
        view.setGravity(font.getGravity());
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
    public void setDefaultContent(Object content) {
        // A null content shows an empty text rather than the word null.
        setText(content != null ? content.toString() : "");
    }

    @Override
    public Object getDefaultContent() {
        return getText().toString();
    }
}
