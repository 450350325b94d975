package com.zenravel.client.android.mobyk.view.element;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.view.element.LabelElementView;
import com.zenravel.mobyk.R;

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

    /**
     * Empties the content of this type.
     */
    default void resetContent(ElementContentTypeEnum type) {
        setContent(null, type);
    }

    /**
     * The background the app package gives the element.
     */
    default void drawDefaultBg() {
        View view = (View) this;
        view.setBackground(ElementUtils.getBackgroundDrawableElement(getMobyContext(), getElementVo(),
                SizeUtils.getOptimalWidth(view.getContext(), getElementVo().getWidth()),
                SizeUtils.getOptimalHeight(view.getContext(), getElementVo().getHeight())));
    }

    /**
     * A skin named by its number is the app's drawable "skin_" + number.
     */
    default void drawBGSkinId(Integer skinId, float alpha) {
        drawBGSkin("skin_" + skinId, alpha);
    }

    /**
     * The backgrounds below keep the element's corners and border; alpha goes from 0 to 1.
     */
    default void drawBGSkin(String skin, float alpha) {
        View view = (View) this;
        ElementVo vo = getElementVo();
        setBackgroundLayers(ElementUtils.getBackgroundSkinDrawableArrayElement(getMobyContext(), vo.hasBorder(), vo.getBorderWidth(),
                vo.getBorderColor(), vo.getCornerRadius(), skin, alpha,
                SizeUtils.getOptimalWidth(view.getContext(), vo.getWidth()), SizeUtils.getOptimalHeight(view.getContext(), vo.getHeight())));
    }

    default void drawBGColor(int color, float alpha) {
        ElementVo vo = getElementVo();
        setBackgroundLayers(ElementUtils.getBackgroundColorDrawableArrayElement(((View) this).getContext(), vo.hasBorder(),
                vo.getBorderWidth(), vo.getBorderColor(), vo.getCornerRadius(), color, alpha));
    }

    default void drawBGShade(BGShadeVo shade, float alpha) {
        ElementVo vo = getElementVo();
        setBackgroundLayers(ElementUtils.getBackgroundShadeDrawableArrayElement(((View) this).getContext(), vo.hasBorder(),
                vo.getBorderWidth(), vo.getBorderColor(), vo.getCornerRadius(), shade, alpha));
    }

    private void setBackgroundLayers(Drawable[] layers) {
        ((View) this).setBackground(new LayerDrawable(layers));
    }

    /**
     * Element views showing a text draw it with the font.
     */
    default void setFont(FontVo font, ElementContentTypeEnum type, ElementStateTypeEnum state) {
        if (this instanceof TextView) {
            LabelElementView.applyFont((TextView) this, font);
        }
    }

    /**
     * The handler the element publishes its events to, kept on the view; its activity's when it
     * was given none.
     */
    default IEventHandler getEventHandler() {
        Object handler = ((View) this).getTag(R.id.element_event_handler);
        return handler != null ? (IEventHandler) handler : (IEventHandler) getMobyContext();
    }

    default void setEventHandler(IEventHandler handler) {
        ((View) this).setTag(R.id.element_event_handler, handler);
    }

    default ElementViewListener getListener() {
        return (ElementViewListener) ((View) this).getTag(R.id.element_listener);
    }

    default void setListener(ElementViewListener listener) {
        ((View) this).setTag(R.id.element_listener, listener);
    }
}
