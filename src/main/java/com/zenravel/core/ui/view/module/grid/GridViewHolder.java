package com.zenravel.core.ui.view.module.grid;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.module.GridController;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a list page: its view, drawn by the cell module's controller, and the content views
 * that show an entity, the row itself first.
 */
public class GridViewHolder extends RecyclerView.ViewHolder {

    /**
     * A part of the row that shows one entity with the elements of a module.
     */
    public static class ContentView {

        private final ViewGroup container;

        ContentView(ViewGroup container) {
            this.container = container;
        }

        /**
         * Fills the container's elements, then its media, with the entity through the given
         * controller.
         */
        public void updateViewWithMobyt(MobyController controller, IEntity entity) {
            controller.updateMobytContentOfView(container, entity);
            controller.updateMedias(entity, container);
        }
    }

    private final GridController grid;
    private final MobyController cellController;
    /**
     * Each content view wraps the row view itself. The count is how many parts show an entity: 0
     * for a row that shows none.
     */
    private final List<ContentView> contentViews = new ArrayList<>();

    public GridViewHolder(GridController grid, MobyController cellController, ViewGroup itemView, int nbContentViews) {
        super(itemView);
        this.grid = grid;
        this.cellController = cellController;
        for (int i = 0; i < nbContentViews; i++) {
            contentViews.add(new ContentView(itemView));
        }
    }

    /**
     * Throws for an index at or beyond the count given at construction, such as 0 on a row built
     * with none.
     */
    public ContentView getContentView(int index) {
        return contentViews.get(index);
    }

    public GridController getGrid() {
        return grid;
    }

    public MobyController getCellController() {
        return cellController;
    }
}
