/*
 * Slider adapter for pickup times that marks one item as chosen. Each bound item first has its
 * SELECTED-tagged elements hidden and its UNSELECTED ones shown. When the parent module has a
 * selected entity, the item whose uid matches it, ignoring case, shows SELECTED instead. Clicking
 * an Availability stores it as the parent's selection and rebinds every item, so the highlight
 * moves.
 */
package com.zenravel.delmazza.adapter;

import android.util.Log;
import android.view.View;

import com.example.mksliderplugin.core.MKSliderPluginAdapter;
import com.example.mksliderplugin.core.MKSliderPluginViewHolder;
import com.example.mksliderplugin.core.ParentModule;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.delmazza.module.CommandPayementModuleView;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Availability;

import java.util.List;

public class PickUpTimeSliderAdapter extends MKSliderPluginAdapter {

    final private static String TAG = PickUpTimeSliderAdapter.class.getName();
    public PickUpTimeSliderAdapter(ParentModule pParentModule) {
        super(pParentModule);
    }

    @Override
    public void onBindViewHolder(MKSliderPluginViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Resetting first keeps a recycled holder from showing the previous item's state; with no
        // selection, every item stays UNSELECTED.
        deselectAll(holder);
        IEntity selectedEntity = getParentModule().getSelectedEntity();
        if(selectedEntity != null){
            String uid = content.get(position).getUid();
            // A selected uid "ab12" against an item uid "AB12" gives true, so SELECTED is shown
            // and UNSELECTED hidden.
            boolean isSelected = selectedEntity.getUid().equalsIgnoreCase(uid);
            select(holder, "SELECTED", isSelected);
            select(holder, "UNSELECTED", !isSelected);
        }
    }

    @Override
    protected void onItemClick(View view, String elementTag, IEntity entityKeyAction, String actionActParams) {
        super.onItemClick(view, elementTag, entityKeyAction, actionActParams);
        // Checked before the selection changes: the next button appears only on the first pick of
        // a time.
        if(entityKeyAction instanceof Availability && getParentModule().getSelectedEntity() == null && getParentModule() instanceof CommandPayementModuleView) {
            ((CommandPayementModuleView) getParentModule()).showButtonNext();
        }
        if (entityKeyAction instanceof Availability) {
            getParentModule().setSelectedEntity(entityKeyAction);
            // The whole range is refreshed because the previously selected item, wherever it is,
            // must be redrawn as unselected.
            notifyItemRangeChanged(0, this.getItemCount());
        }
    }

    private void deselectAll(MKSliderPluginViewHolder holder) {
        select(holder, "SELECTED", false);
        select(holder, "UNSELECTED", true);
    }


    private void select(MKSliderPluginViewHolder pView, String elementTag, boolean isSelected) {
        // Collects every element under the holder's content view that carries the given tag.
        List views  = pView.getModuleView().findViewWithTag(pView.getContentView(), elementTag);
        if (views != null && !views.isEmpty()) {
            for (ElementViewInterface v : (List<ElementViewInterface>) views) {
                // hideElement takes the inverse, so isSelected true shows the element.
                v.hideElement(!isSelected);
                if(elementTag.equalsIgnoreCase("SELECTED") && isSelected){
                    roundCorner((View) v);
                }
            }
        } else {
            // When no element carries the tag, an error is only logged and binding continues.
            Log.e(TAG, "select: viewWithTag nul OR Empty ..." );
        }
    }
    private void roundCorner(View view){
    }

}
