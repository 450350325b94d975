/*
 * RecyclerView adapter for an embedded list. Each cell is a view group built by the controller's
 * view manager and sized to the module's cell height, and it gets the module's background and
 * elements once, when it is created. Binding only writes the entity's content into that cell and
 * sets a tap that marks the cell as the controller's selected container. setEntities replaces the
 * list without notifying the adapter, so callers notify it afterwards.
 */
package com.zenravel.core.ui.view.module.child;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.view.module.ChildListController;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a child list: each draws the list module's elements for one entity; a tap makes
 * the cell the list's selected one.
 */
public class GridChildAdapter<T extends ViewGroup> extends RecyclerView.Adapter<GridChildAdapter.CellHolder<T>> {

    static class CellHolder<T extends ViewGroup> extends RecyclerView.ViewHolder {
        final T cell;

        CellHolder(T cell) {
            super(cell);
            this.cell = cell;
        }
    }

    private final ChildListController<T> controller;
    private List<IEntity> entities = new ArrayList<>();

    public GridChildAdapter(ChildListController<T> controller) {
        this.controller = controller;
    }

    public void setEntities(List<IEntity> entities) {
        // A null list becomes an empty one, so getItemCount can always read a size. The given list
        // is kept by reference.
        this.entities = entities != null ? entities : new ArrayList<>();
    }

    @NonNull
    @Override
    public CellHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        T cell = controller.getViewManager().newInstance(parent.getContext());
        ListModuleVo module = controller.getGridModuleVo();
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                SizeUtils.getOptimalHeight(parent.getContext(), module.getCellHeight())));
        ModuleUtils.drawBGCell(controller.getMobyContext(), module, cell);
        // Elements are laid out once per created cell; binding only changes their content.
        controller.drawElementsInGroupView(cell);
        return new CellHolder<>(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final CellHolder<T> holder, int position) {
        controller.updateMobytContentOfView(holder.cell, entities.get(position));
        holder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's cell is passed rather than the position, so the selection follows
                // the view that was tapped.
                controller.setSelectedContainer(holder.cell);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
