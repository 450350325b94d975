/*
 * Shows an element's skin image as a plain image view, scaled to fit and centred, with no layout
 * constraints applied. It keeps the RectElementVo it was built with and a weak reference to the
 * hosting activity. drawElement reads the skin id from the first and resolves the drawable through
 * the second. The other ElementViewInterface members do nothing or return null or false, so this
 * view does not handle content, tags, backgrounds, events, listeners or fonts.
 */
package com.zenravel.delmazza.elements;

import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FontVo;
import com.zenravel.client.android.mobyk.object.elements.RectElementVo;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.ElementViewListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;

/**
 * Transform simple imageView without constraint and set with fitCenter scaleType.
 */
public class AdjustLogoRectElementView extends AppCompatImageView implements ElementViewInterface {


    /**
     * Element description given at construction; getElementVo returns it and drawElement reads its
     * skin id from it.
     */
    RectElementVo mRectElementVo ;
    /**
     * Held weakly so this view does not keep the activity alive; getMobyContext returns null once
     * the activity has been collected.
     */
    WeakReference<IMobyActivity> mRefContext;

    public AdjustLogoRectElementView(IMobyActivity activity , RectElementVo rectElementVo) {
        // The view is built from the activity's context, while the activity itself is kept only
        // through the weak reference.
        super(activity.getContext());
        this.mRectElementVo = rectElementVo;
        this.mRefContext = new WeakReference<IMobyActivity>(activity);
    }

    @Override
    public ElementVo getElementVo() {
        return mRectElementVo;
    }

    @Override
    public Object getContent(ElementContentTypeEnum elementContentTypeEnum) {
        return null;
    }

    @Override
    public void setContent(Object o, ElementContentTypeEnum elementContentTypeEnum) {

    }

    @Override
    public void resetContent(ElementContentTypeEnum elementContentTypeEnum) {

    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public boolean containTag(String s) {
        return false;
    }

    @Override
    public void drawElement() {
        // Resolves the skin drawable against the activity from getMobyContext, so this must run
        // while that activity is still reachable.
        setImageDrawable(MediaUtils.getSkinDrawable(getMobyContext(), getElementVo().getSkinId()));
        // FIT_CENTER scales the image uniformly until it fits inside the view and centres it,
        // keeping its aspect ratio.
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void drawDefaultBg() {

    }

    @Override
    public void drawBGSkinId(Integer integer, float v) {

    }

    @Override
    public void drawBGSkin(String s, float v) {

    }

    @Override
    public void drawBGColor(int i, float v) {

    }

    @Override
    public void drawBGShade(BGShadeVo bgShadeVo, float v) {

    }

    @Override
    public void setDefaultContent(Object o) {

    }

    @Override
    public Object getDefaultContent() {
        return null;
    }

    @Override
    public JSONArray getArrayContent() {
        return null;
    }

    @Override
    public void setImage(Bitmap bitmap) {

    }

    @Override
    public void hideElement(boolean b) {

    }

    @Override
    public IEventHandler getEventHandler() {
        return null;
    }

    @Override
    public void setEventHandler(IEventHandler iEventHandler) {

    }

    @Override
    public IMobyActivity getMobyContext() {
        return mRefContext.get();
    }

    @Override
    public ElementViewListener getListener() {
        return null;
    }

    @Override
    public void setListener(ElementViewListener elementViewListener) {

    }

    @Override
    public void setFont(FontVo fontVo, ElementContentTypeEnum elementContentTypeEnum, ElementStateTypeEnum elementStateTypeEnum) {

    }

    @Override
    public boolean validElement(StringBuilder stringBuilder) {
        // Returns false for every builder passed in and appends nothing to it.
        return false;
    }

}
