/*
 * Controls the landing page as a single-menu controller in a relative layout, with one tab per
 * shipping-type LandingMenu. When the first index is set up and after each entity update, it reads
 * the last used shipping type from LastShippingTypeContext and selects the tab whose shipping type
 * key matches. After an update it also shows the views tagged MULTI_MENUS only when there is more
 * than one menu. The other overrides just pass through to the parent.
 */
package com.zenravel.application.module;

import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.application.entity.LandingMenu;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.mbv_commerce_plugin.context.LastShippingTypeContext;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.plugin.richui.rich_ui.entity.Menu;
import com.zenravel.plugin.richui.rich_ui.lonemenu.module.LoneMenuController;

import java.util.List;

public class LandingHome extends LoneMenuController<RelativeLayout> {

    // The supplied layout manager is ignored; this page always uses a relative layout
    public LandingHome(IMobyActivity mobyActivity, BlankPageModuleVo blankPageModuleVo, MobyController.PageLayoutManager<RelativeLayout> pageLayoutManager) {
        super(mobyActivity, blankPageModuleVo, new MobyController.RelativeLayoutPageManager());
    }

    @Override
    public boolean draw() {
        return super.draw();
    }

    @Override
    public void bodyIsReady() {

        super.bodyIsReady();
    }

    @Override
    public void refreshMenu(List<Menu> newMenu) {
        super.refreshMenu(newMenu);
    }

    @Override
    protected void initializeFirstIndex() {
        // The tab matching the last used shipping type is preselected; the default first index
        // stays selected when none is stored or none matches.
        super.initializeFirstIndex();
        LastShippingTypeContext lastShippingTypeContext = new LastShippingTypeContext();
        ShippingType lastShippingType =lastShippingTypeContext.get(getMobyContext());

        if(lastShippingType != null) {


            // Every current entity is cast to LandingMenu, so any other entity type throws
            // ClassCastException; the loop does not stop at a match, so if several tabs share the
            // key the last one is selected.
            for(int i = 0; i< mobyts.getCurrentEntities().size(); i++){
                LandingMenu landingMenu = (LandingMenu) mobyts.getCurrentEntities().get(i);
                if(lastShippingType.getKey().equals( landingMenu.getShippingType().getKey())){
                    selectMenu(i);
                }
            }

        }
    }

    @Override
    public void receiveContextUpdatedNotification(String contextId) {
        super.receiveContextUpdatedNotification(contextId);
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult previousResult) {


        super.updateViewWithEntities(previousResult);

        LastShippingTypeContext lastShippingTypeContext = new LastShippingTypeContext();
        ShippingType lastShippingType =lastShippingTypeContext.get(getMobyContext());

        // When no previous result is given, the selection and the tab visibility below are left
        // unchanged.
        if(lastShippingType != null && previousResult != null) {

            // Here the index counts positions in previousResult's entities, not in the current
            // entities used by initializeFirstIndex.
            for(int i = 0; i< previousResult.getCurrentEntities().size(); i++){
                LandingMenu landingMenu = (LandingMenu) previousResult.getCurrentEntities().get(i);
                if(lastShippingType.getKey().equals( landingMenu.getShippingType().getKey())){
                    selectMenu(i);
                }
            }
        }


        List<ElementViewInterface> elementWithMultiMenuTag = findViewWithTag(getElementContainer(), "MULTI_MENUS");

        for(ElementViewInterface multiMenuTabElement :  elementWithMultiMenuTag) {
            if(previousResult != null)
                ((View)multiMenuTabElement).setVisibility(previousResult.getCountTotal() > 1 ? View.VISIBLE : View.INVISIBLE);
        }


    }
}
