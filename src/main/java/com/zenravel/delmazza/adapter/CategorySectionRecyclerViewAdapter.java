/*
 * Adapter for a vertical list of category sections, where each row shows a category header above a
 * nested vertical list of that category's products. Rows are indexed by categoryKeys. For each
 * key, entitiesByCategories gives the products and taxonomyEntitiesDictionary gives the entity
 * that fills the header. The first row is built with its own header controller, while the other
 * rows share a second one. Each bound row gets a new GridModuleAdapter for its products, working
 * over the same grid controller as this adapter.
 */
package com.zenravel.delmazza.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.module.GridController;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;
import com.zenravel.core.ui.view.module.grid.GridViewHolder;
import com.zenravel.kerlili.R;
import com.zenravel.plugin.form.utils.RecyclerViewItemClickSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategorySectionRecyclerViewAdapter extends GridModuleAdapter {

    private static final String TAG = CategorySectionRecyclerViewAdapter.class.getName();
    /**
     * Row holder: the header is drawn into containerSection once, at construction, and the
     * products go into the inner RecyclerView.
     */
    public class CategorySectionViewHolder extends GridViewHolder {
        private ConstraintLayout mContainerSection; //The top level ConstraintLayout. contains everything
        private RecyclerView mRecyclerViewItem; // Managed by another RecyclerViewAdapter
        private GridModuleAdapter mAdapter;
        private MobyController mModuleView;

         public CategorySectionViewHolder(GridController grid, MobyController<ConstraintLayout> header, ViewGroup fragmentHolder, int layoutResId) {
            super(grid, header, fragmentHolder, layoutResId);

             mContainerSection = itemView.findViewById(R.id.containerSection);
             mRecyclerViewItem = itemView.findViewById(R.id.recyclerViewItem);
            // Fixed size keeps item changes from resizing the inner list, and turning off nested
            // scrolling makes it move with the outer list instead of scrolling on its own.
            mRecyclerViewItem.setHasFixedSize(true);
            mRecyclerViewItem.setNestedScrollingEnabled(false); // Disables nested scrolling

             // Attached once per holder in the constructor; the listener only logs the click.
             addItemClickListener();
            // Draw the view

            if (header != null) {

                mModuleView = header;
                mModuleView.drawElementsInGroupView(mContainerSection);

            }

        }


        void setViewHolderContentWithEntity(IEntity entity) {

            // Fills the holder's first content view with the category entity through the header
            // controller.
            getContentView(0).updateViewWithMobyt(mModuleView, entity);

        }

         void displayProducts(List<IEntity> products) {
            Context activity = iMobyContext.getContext();
            // A new layout manager and adapter are created on every bind, so a recycled holder
            // drops the previous category's inner adapter.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

             mRecyclerViewItem.setLayoutManager(layoutManager);

                // The inner adapter uses this adapter's grid controller, so products are rendered
                // the same way as ordinary grid items.
                mAdapter = new GridModuleAdapter(CategorySectionRecyclerViewAdapter.this.getParent());
                mAdapter.setEntities(products);
             mRecyclerViewItem.setAdapter(mAdapter);

        }


        /*
         * ItemClickListener
         * Since RecyclerView didn't make ItemClickListener
         */
        private void addItemClickListener() {
            RecyclerViewItemClickSupport itemClickSupport = RecyclerViewItemClickSupport.addTo(mRecyclerViewItem);
            mRecyclerViewItem.setLongClickable(true);

            itemClickSupport.setOnItemClickListener(new RecyclerViewItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    Log.d(TAG, "onItemClicked: RecyclerViewItemClickSupport");
                }
            });
        }
    }

    /**
     * categoryKeys fixes both the order and the number of rows; the two maps are looked up by
     * those keys.
     */
    private IMobyContext iMobyContext;
    private HashMap<String, List<IEntity>> entitiesByCategories;
    private HashMap<String, IEntity> taxonomyEntitiesDictionary;
    private MobyController<ConstraintLayout> headerController;
    private MobyController<ConstraintLayout> firstCategoryHeaderController;
    private ArrayList<String> categoryKeys;

    public CategorySectionRecyclerViewAdapter(GridController pGrid, IMobyContext iMobyContext, MobyController<ConstraintLayout> headerController, MobyController<ConstraintLayout> firstCategoryHeaderController,HashMap<String, List<IEntity>> entitiesByCategories, ArrayList<String> categoryKeys, HashMap<String, IEntity> taxonomyEntitiesDictionary) {
        super(pGrid);
        this.iMobyContext = iMobyContext;
        this.entitiesByCategories = entitiesByCategories;
        this.headerController = headerController;
        this.firstCategoryHeaderController = firstCategoryHeaderController;
        this.categoryKeys = categoryKeys;
        this.taxonomyEntitiesDictionary = taxonomyEntitiesDictionary;
    }

    @Override
    public CategorySectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout; the view type only chooses which header controller
        // draws into it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_custom_row_layout, parent, false);
        CategorySectionViewHolder holder;

        if(viewType == 0){
            holder = new CategorySectionViewHolder(getParent(), this.firstCategoryHeaderController, (ViewGroup) v, 1);
        } else {
            holder = new CategorySectionViewHolder(getParent(), headerController, (ViewGroup) v, 1);

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        String key = categoryKeys.get(position);
        // The base adapter's entity list is replaced with this category's products before its own
        // bind runs. A key missing from the map gives null products, and the row then gets only
        // the superclass binding.
        List<IEntity> products = entitiesByCategories.get(key);

        // Call GridModuleAdapter
        super.setEntities(products);
        super.onBindViewHolder(holder, position);

        if (products != null) {

            // Fill the section header and its product list
            if (holder instanceof CategorySectionViewHolder) {
                CategorySectionViewHolder temp = (CategorySectionViewHolder) holder;
                // The header entity is looked up by the same key; if it is absent, null is passed.
                temp.setViewHolderContentWithEntity(taxonomyEntitiesDictionary.get(key));
                temp.displayProducts(products);
            }
        }
    }


    @Override
    public int getItemCount() {
        // One row per category key, whatever the number of products.
        return categoryKeys.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, the first-category header; for three keys the types are 0,
        // 1, 1.
        if(position == 0){
            return 0;
        }
        return 1;
    }

}
