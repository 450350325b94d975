package com.example.mksliderplugin.core;

import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.core.ui.view.module.ChildController;

/**
 * An item of a slider: the slider's child module drawn for it, and the container of that module's
 * elements.
 */
public class MKSliderPluginViewHolder extends RecyclerView.ViewHolder {

    /**
     * One controller per holder, kept so that every rebind draws into the same views.
     */
    private final ChildController<RelativeLayout> moduleView;

    public MKSliderPluginViewHolder(ChildController<RelativeLayout> moduleView) {
        super(moduleView.getBaseView());
        this.moduleView = moduleView;
    }

    public ChildController<RelativeLayout> getModuleView() {
        return moduleView;
    }

    /**
     * Element lookups by uid tag search this container, not the holder's base view.
     */
    public RelativeLayout getContentView() {
        return moduleView.getElementContainer();
    }

    /**
     * Shows the entity in the item's elements.
     */
    public void bind(IEntity entity) {
        // This runs on each bind, including for a recycled holder, with the entity of the new
        // position.
        moduleView.updateMobytContentOfView(getContentView(), entity);
        moduleView.updateMedias(entity, getContentView());
    }
}
