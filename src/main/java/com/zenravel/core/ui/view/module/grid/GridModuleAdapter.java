/*
 * RecyclerView adapter for the rows of a list page, driven by a GridController. Rows are built
 * once with the module's height, background and elements, then bound to the entity at their
 * position. Binding fills the row through the holder's first content view and wires two kinds of
 * tap. A tap on the whole row publishes the module's onClick event. A tap on an element with
 * onClick scripts, found in the row by its uid tag, selects the row's entity and runs those
 * scripts through the ActionProxy. Subclasses add rows by shifting positions and reusing
 * getEntity.
 */
package com.zenravel.core.ui.view.module.grid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.core.ui.view.module.GridController;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list page: each draws the list module's elements with its entity; a tap publishes
 * the module's "onClick" with that row's entity selected, a tap on an element of the row its own.
 */
public class GridModuleAdapter extends RecyclerView.Adapter<GridViewHolder> {

    private final GridController grid;
    private List<IEntity> entities = new ArrayList<>();

    public GridModuleAdapter(GridController grid) {
        this.grid = grid;
    }

    public GridController getParent() {
        return grid;
    }

    public void setEntities(List<IEntity> entities) {
        this.entities = entities != null ? entities : new ArrayList<>();
    }

    protected IEntity getEntity(int position) {
        // Positions at or beyond the size give null, and the bind code turns a null entity into a
        // null uid.
        return position < entities.size() ? entities.get(position) : null;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup cell = grid.getViewManager().newInstance(parent.getContext());
        ListModuleVo module = grid.getGridModuleVo();
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                SizeUtils.getOptimalHeight(parent.getContext(), module.getCellHeight())));
        ModuleUtils.drawBGCell(grid.getMobyContext(), module, cell);
        grid.drawElementsInGroupView(cell);
        // The grid serves as both parent and cell controller, with one content view, which is the
        // row itself.
        return new GridViewHolder(grid, grid, cell, 1);
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, int position) {
        final IEntity entity = getEntity(position);
        // Through ContentView this also updates the row's media for the entity.
        holder.getContentView(0).updateViewWithMobyt(holder.getCellController(), entity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row is the one the grid redraws when the context changes, with its entity.
                holder.getContentView(0).updateViewWithMobyt(holder.getCellController(), entity);
                // Published with the row's entity uid, or with null when the row has no entity.
                grid.publishEventOnCell((ViewGroup) holder.itemView, entity != null ? entity.getUid() : null, EventTypeEnum.ON_CLICK);
            }
        });
        // Listeners are set again at every bind, because a recycled row still holds the ones set
        // for its previous entity.
        for (ElementVo element : grid.getGridModuleVo().getElements()) {
            final List<MacroScriptVo> onClick = element.getEvents().get(EventTypeEnum.ON_CLICK.getValue());
            View view = holder.itemView.findViewWithTag(element.getUid());
            // Only elements that have onClick scripts and a view in this row get a listener; the
            // null check on the view skips elements this row does not contain.
            if (onClick != null && view != null) {
                // A tap on an element of the row runs its scripts with the row's entity selected.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        grid.setSelectedMobyt(entity != null ? entity.getUid() : null);
                        // The proxy is looked up by its registered name at each tap and cast, so
                        // it must be registered as "ActionProxy" with that type.
                        ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
                        actionProxy.executeScript(grid.getMobyContext(), onClick, null, grid.getViewContext());
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }
}
