package com.zenravel.client.android.mobyk.view.element;

import android.graphics.Bitmap;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;

import org.json.JSONArray;

import java.util.List;

/**
 * The view of an element, found in its module by the element's uid, its tag.
 */
public interface ElementViewInterface {

    ElementVo getElementVo();

    IMobyActivity getMobyContext();

    List<String> getTags();

    boolean containTag(String tag);

    void drawElement();

    void setDefaultContent(Object content);

    Object getDefaultContent();

    void setContent(Object content, ElementContentTypeEnum type);

    Object getContent(ElementContentTypeEnum type);

    JSONArray getArrayContent();

    /**
     * False, with the reason appended to errors, when the user's input can't be sent.
     */
    boolean validElement(StringBuilder errors);

    void hideElement(boolean hide);

    void setImage(Bitmap image);
}
