/*
 * Editable text element: drawElement applies the element's normal value font, its placeholder as
 * hint and its initial text. The default content is the typed text, always as a String.
 * validElement fails only when the element is required and the trimmed text is empty, and in that
 * case it appends the element's error message.
 */
package com.zenravel.core.ui.view.element;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

/**
 * A field the user types in; a required field left empty is not valid.
 */
@SuppressLint("ViewConstructor")
public class InputFieldElementView extends AppCompatEditText implements ElementViewInterface {

    private IMobyActivity mobyContext;
    private InputFieldElementVo elementVo;

    public InputFieldElementView(Context context) {
        super(context);
    }

    public InputFieldElementView(IMobyActivity mobyContext, InputFieldElementVo elementVo) {
        super(mobyContext.getContext());
        this.mobyContext = mobyContext;
        this.elementVo = elementVo;
        setTag(elementVo.getUid());
        // drawElement resets the text to the element's text, so calling it again later drops
        // whatever the user typed.
        drawElement();
    }

    @Override
    public void drawElement() {
        LabelElementView.applyFont(this, elementVo.getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL));
        setHint(elementVo.getPlaceholder());
        setText(elementVo.getText());
    }

    @Override
    public InputFieldElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mobyContext;
    }

    @Override
    public void setDefaultContent(Object content) {
        // A null content clears the field instead of showing the word null.
        setText(content != null ? content.toString() : "");
    }

    @Override
    public Object getDefaultContent() {
        // Never null, so validElement can call trim on it directly.
        return getText() != null ? getText().toString() : "";
    }

    @Override
    public boolean validElement(StringBuilder errors) {
        // Example: a required field holding three spaces trims to empty and fails. The message is
        // appended with no separator, so callers that gather several errors handle their own
        // spacing.
        if (elementVo.isRequired() && getDefaultContent().toString().trim().isEmpty()) {
            errors.append(elementVo.getErrorMessage());
            return false;
        }
        return true;
    }
}
