package com.zenravel.delmazza.elements;

import android.annotation.SuppressLint;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.RectElementVo;
import com.zenravel.core.ui.view.element.RectElementView;

/**
 * A rect element the app's pages name by this class, such as the card form's card-type image,
 * whose page draws its skin (drawBGSkinId) in place of the background the app package gives.
 */
@SuppressLint("ViewConstructor")
public class CustomRectElementView extends RectElementView {

    /**
     * Only hands the activity and element to RectElementView. All drawing is inherited, and the
     * class exists so pages can name it.
     */
    public CustomRectElementView(IMobyActivity mobyContext, RectElementVo elementVo) {
        super(mobyContext, elementVo);
    }
}
