/*
 * Image element whose content is a skin name: setDefaultContent stores it and redraws, and
 * drawElement loads the matching skin drawable through MediaUtils. A user-picked image arrives
 * separately: setImage shows its bitmap, while setUserEdited and setSelectedMediaUid decide what
 * getContent reports. The one-argument constructor leaves mobyContext and elementVo null, and in
 * that case drawElement draws nothing.
 */
package com.zenravel.core.ui.view.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.utils.MediaUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;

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
        // Called after the fields are set, so the first draw has a context to load the skin from.
        setDefaultContent(elementVo.getImage());
    }

    @Override
    public void drawElement() {
        // Skipped when no content is set or when the view was built with the plain Context
        // constructor; the current drawable is then left as it is.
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
    public void setDefaultContent(Object content) {
        this.content = content;
        drawElement();
    }

    @Override
    public Object getDefaultContent() {
        return content;
    }

    /**
     * The media the user picked, else the skin shown.
     */
    @Override
    public Object getContent(ElementContentTypeEnum type) {
        // Example: after setUserEdited(true) and setSelectedMediaUid("m1"), "m1" is returned; with
        // userEdited false or a null uid, the skin content is returned. The type argument is not
        // read.
        return userEdited && selectedMediaUid != null ? selectedMediaUid : content;
    }

    @Override
    public void setImage(Bitmap image) {
        // Shows the bitmap without touching content, so a later drawElement or setDefaultContent
        // replaces it with the skin again.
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
