/*
 * Draws one footer tab as a label element and forwards a tap on it to the footer controller,
 * passing the tab's sub-uid as the tab index. The footer calls setSelectedTab to switch the tab
 * between its normal and selected look.
 */
package com.zenravel.client.android.mobyk.view.element;

import android.annotation.SuppressLint;
import android.view.View;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.core.ui.view.element.LabelElementView;

/**
 * A footer tab: a tap opens its page; the tab shown is drawn in its selected state.
 */
@SuppressLint("ViewConstructor")
public class FooterNavElementView extends LabelElementView {

    public FooterNavElementView(IMobyActivity mobyContext, final FooterNavElementVo elementVo, final FooterController footer) {
        super(mobyContext, elementVo);
        // The listener keeps the footer and element given here, so the footer's selectIndex
        // resolves the tab from this sub-uid, opens its page and then highlights it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                footer.selectIndex(elementVo.getSubUid());
            }
        });
    }

    public void setSelectedTab(boolean selected) {
        // Sets both the view's selected flag and the font of the matching element state, so either
        // can drive the look.
        setSelected(selected);
        applyFont(selected ? ElementStateTypeEnum.SELECTED : ElementStateTypeEnum.NORMAL);
    }
}
