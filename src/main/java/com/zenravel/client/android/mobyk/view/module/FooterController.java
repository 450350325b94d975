/*
 * Owns the footer's tab row: its element views sit in a RelativeLayout that fills the base view,
 * and actualIndex records which tab is shown. selectIndex finds the tab whose sub-uid equals the
 * index, marks it selected through changeSelectedIndex, and then asks the root activity to go to
 * that tab's section with the tab's module id and animations. Tabs are matched to their views
 * through each element's uid, which is the view's tag.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.view.element.FooterNavElementView;
import com.zenravel.client.android.mobyk.view.module.header.IFooterController;

/**
 * The tab bar: each tab opens its page in its own history, the tab's index.
 */
public class FooterController extends MobyController<RelativeLayout> implements IFooterController {

    /**
     * Made by the layout manager and added as a full-size child of the base view; drawn elements
     * go into this container, not into the base view.
     */
    private final RelativeLayout elementContainer;
    /**
     * Starts at 0 before any tab is chosen, so selecting index 0 first counts as re-selecting the
     * shown tab.
     */
    private int actualIndex = 0;

    public FooterController(IMobyActivity mobyActivity, FooterModuleVo footerModuleVo) {
        // Uses frame-based placement, so each tab sits at its element's scaled x, y, width and
        // height.
        this(mobyActivity, footerModuleVo, new RelativeLayoutPageManager());
    }

    public FooterController(IMobyActivity mobyActivity, FooterModuleVo footerModuleVo, PageLayoutManager<RelativeLayout> layoutManager) {
        super(mobyActivity, footerModuleVo, layoutManager);
        elementContainer = layoutManager.newInstance(mobyActivity.getContext());
        getBaseView().addView(elementContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public FooterModuleVo getFooterModule() {
        return (FooterModuleVo) getModule();
    }

    @Override
    public RelativeLayout getElementContainer() {
        return elementContainer;
    }

    @Override
    public int getActualIndex() {
        return actualIndex;
    }

    public boolean isScrollBlocked() {
        return false;
    }

    public void selectDefaultIndex() {
        selectIndex(getFooterModule().getDefaultIndex());
    }

    /**
     * Opens the page of the tab, in the tab's history; the tab shown already goes back to its
     * first page. False when no tab has this index.
     */
    public boolean selectIndex(int index) {
        FooterNavElementVo tab = getTab(index);
        if (tab == null) {
            return false;
        }
        // Example: with tab 2 shown, selectIndex(2) passes again=true and false as the last
        // argument, while selectIndex(0) passes false and true; the two flags are always opposite.
        boolean again = index == actualIndex;
        // The highlight and actualIndex change before navigation, so they stay changed even when
        // goToFooterSection returns false.
        changeSelectedIndex(index);
        return getRootActivity().goToFooterSection(index, tab.getModuleId(), tab.getAnimation(), tab.getPreviousAnimation(), again, !again);
    }

    /**
     * Shows the tab as the selected one, without opening its page.
     */
    public void changeSelectedIndex(int index) {
        actualIndex = index;
        for (ElementVo element : getModule().getElements()) {
            // Each view is found by its element's uid; elements without a FooterNavElementView in
            // the container are skipped.
            View view = elementContainer.findViewWithTag(element.getUid());
            if (view instanceof FooterNavElementView) {
                ((FooterNavElementView) view).setSelectedTab(((FooterNavElementVo) element).getSubUid() == index);
            }
        }
    }

    private FooterNavElementVo getTab(int index) {
        for (ElementVo element : getModule().getElements()) {
            // When several tabs share a sub-uid, the first in module order wins; null, and so
            // false from selectIndex, when none matches.
            if (element instanceof FooterNavElementVo && ((FooterNavElementVo) element).getSubUid() == index) {
                return (FooterNavElementVo) element;
            }
        }
        return null;
    }
}
