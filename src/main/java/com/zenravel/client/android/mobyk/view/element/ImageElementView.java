package com.zenravel.client.android.mobyk.view.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.utils.MediaUtils;

import org.json.JSONArray;

import java.util.List;

/**
 * An image element: its content names the skin (an image of the app) it shows, or the media the
 * user picked.
 */
@SuppressLint("ViewConstructor")
public class ImageElementView extends AppCompatImageView implements IImageElementView {

    private IMobyActivity mobyContext;
    private ElementVo elementVo;
    private Object content;
    private String selectedMediaUid;
    private boolean userEdited;

    public ImageElementView(Context context) {
        super(context);
    }

    public ImageElementView(IMobyActivity mobyContext, ElementVo elementVo) {
        super(mobyContext.getContext());
        this.mobyContext = mobyContext;
        this.elementVo = elementVo;
        setTag(elementVo.getUid());
        setScaleType(ScaleType.FIT_CENTER);
        setDefaultContent(elementVo.getImage());
    }

    @Override
    public void drawElement() {
        if (content != null && mobyContext != null) {
            setImageDrawable(MediaUtils.getSkinDrawable(mobyContext, content.toString()));
        }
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
        this.content = content;
        drawElement();
    }

    @Override
    public Object getDefaultContent() {
        return content;
    }

    @Override
    public void setContent(Object content, ElementContentTypeEnum type) {
        setDefaultContent(content);
    }

    /**
     * The media the user picked, else the skin shown.
     */
    @Override
    public Object getContent(ElementContentTypeEnum type) {
        return userEdited && selectedMediaUid != null ? selectedMediaUid : content;
    }

    @Override
    public JSONArray getArrayContent() {
        return new JSONArray().put(getContent(ElementContentTypeEnum.VALUE));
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
        setImageBitmap(image);
    }

    @Override
    public void setUserEdited(boolean userEdited) {
        this.userEdited = userEdited;
    }

    @Override
    public void setSelectedMediaUid(String mediaUid) {
        this.selectedMediaUid = mediaUid;
    }
}
