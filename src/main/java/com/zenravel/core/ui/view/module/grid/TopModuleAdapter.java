/*
 * Prepends one row to a list page. Position 0 has its own view type and is built from the module's
 * first submodule, whose element views come from the ComponentFactory and are laid out by the view
 * manager. Every later position is shifted down by one before the base adapter binds it, so entity
 * rows keep their own indices.
 */
package com.zenravel.core.ui.view.module.grid;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.view.module.GridController;

/**
 * A list page whose first row is its first submodule (tag "$TOP_CELL"), above the entities' rows.
 */
public class TopModuleAdapter extends GridModuleAdapter {

    private static final int TOP_CELL = 1;

    public TopModuleAdapter(GridController grid) {
        super(grid);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entities getItemCount is 4; position 0 is the top row and position 2
        // binds entity 1.
        return position == 0 ? TOP_CELL : 0;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TOP_CELL) {
            return super.onCreateViewHolder(parent, viewType);
        }
        GridController grid = getParent();
        // Requires at least one submodule; get(0) throws on an empty list.
        ModuleVo top = grid.getGridModuleVo().getSubmodules().get(0);
        ViewGroup cell = grid.getViewManager().newInstance(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                SizeUtils.getOptimalHeight(parent.getContext(), top.getHeight())));
        for (ElementVo element : top.getElements()) {
            cell.addView(ComponentFactory.getInstance().getElementView(grid.getMobyContext(), grid, element),
                    grid.getViewManager().generateLayoutParams(parent.getContext(), top, element));
        }
        // No content views are made, since the top row is never bound to an entity.
        return new GridViewHolder(grid, grid, cell, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        // The top row is left as it was built, and its elements get no entity content.
        if (position > 0) {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }
}
