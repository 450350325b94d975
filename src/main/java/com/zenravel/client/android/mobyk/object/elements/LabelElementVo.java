/*
 * Adds a label's text, an optional content path and two fonts to element parsing. The selected
 * font falls back to the normal one, so getFont never returns null.
 */
package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An element showing a text: "text", or the value of "contentPath" when it gives one, drawn with
 * "font" ({@link FontVo}), or "selectedFont" while selected.
 */
public class LabelElementVo extends ElementVo {

    private final String text;
    private final ContentPathVo contentPath;
    private final FontVo font;
    private final FontVo selectedFont;

    public LabelElementVo(JSONObject json) throws JSONException {
        super(json);
        // An absent "text" gives an empty string, never null.
        text = json.optString("text", "");
        // null when the JSON gives no path, so callers must check it before use.
        contentPath = json.has("contentPath") ? new ContentPathVo(json.getJSONObject("contentPath")) : null;
        // A missing "font" is parsed from an empty object, which gives FontVo's defaults: size 14,
        // black, start-aligned.
        font = new FontVo(json.has("font") ? json.getJSONObject("font") : new JSONObject());
        selectedFont = json.has("selectedFont") ? new FontVo(json.getJSONObject("selectedFont")) : font;
    }

    public String getText() {
        return text;
    }

    public ContentPathVo getContentPath() {
        return contentPath;
    }

    public FontVo getFont(ElementContentTypeEnum contentType, ElementStateTypeEnum state) {
        // contentType plays no part in the choice. Only SELECTED gets selectedFont, and every
        // other state gets the normal font.
        return state == ElementStateTypeEnum.SELECTED ? selectedFont : font;
    }
}
