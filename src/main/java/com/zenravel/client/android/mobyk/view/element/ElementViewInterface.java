package com.zenravel.client.android.mobyk.view.element;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;

import org.json.JSONArray;

import java.util.List;

/**
 * The view of an element, found in its module by the element's uid, its tag. Element views are
 * Views; by default their content has one value, the default one, and is always valid.
 */
public interface ElementViewInterface {

    ElementVo getElementVo();

    IMobyActivity getMobyContext();

    default List<String> getTags() {
        return getElementVo().getTags();
    }

    default boolean containTag(String tag) {
        return getTags().contains(tag);
    }

    void drawElement();

    void setDefaultContent(Object content);

    Object getDefaultContent();

    default void setContent(Object content, ElementContentTypeEnum type) {
        setDefaultContent(content);
    }

    default Object getContent(ElementContentTypeEnum type) {
        return getDefaultContent();
    }

    default JSONArray getArrayContent() {
        return new JSONArray().put(getContent(ElementContentTypeEnum.VALUE));
    }

    /**
     * False, with the reason appended to errors, when the user's input can't be sent.
     */
    default boolean validElement(StringBuilder errors) {
        return true;
    }

    default void hideElement(boolean hide) {
        ((View) this).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * The image becomes the element's background.
     */
    default void setImage(Bitmap image) {
        View view = (View) this;
        view.setBackground(image != null ? new BitmapDrawable(view.getResources(), image) : null);
    }
}
