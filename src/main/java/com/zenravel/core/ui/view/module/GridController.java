package com.zenravel.core.ui.view.module;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;
import com.zenravel.core.ui.view.module.grid.TopModuleAdapter;

import java.lang.reflect.Constructor;

/**
 * Paged list body: scrolling to the end requests the next page, and pull-to-refresh is added when
 * the body module enables it.
 */
public class GridController<T extends ViewGroup> extends BodyController<T> {

    private static final String TAG = "GridController";

    private LinearLayoutManager mLinearLayoutManager;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private T mSelectedCell;
    private String selectedMobytId;
    private boolean mIsLoading = false;

    /**
     * Not read anywhere in this class.
     */
    private int waitingSkinId = 0;

    public GridController(IMobyActivity activity, ListModuleVo module, PageLayoutManager<T> pageLayoutManager) {

        super(activity, module, pageLayoutManager);
    }

    @Override
    public T getElementContainer() {
        return mSelectedCell;
    }

    @Override
    public RelativeLayout getBackgroundContainer() {
        return getBaseView();
    }

    @Override
    public String getSelectedMobytId() {
        return selectedMobytId;
    }

    @Override
    public void setSelectedMobyt(String selectedMobytId) {
        this.selectedMobytId= selectedMobytId;
    }

    protected GridModuleAdapter loadAdapter(Context context, ListModuleVo module) {
        GridModuleAdapter gridAdapter = null;
        String className = null;
        if (module.getCustomClass() != null) {
            className = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, module.getCustomClass());
        }
        if (className == null) {
            className = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, module.getUid());
        }
        try {
            Class cl = null;
            if (className != null && !className.equals("")) {
                cl = Class.forName(className);
            } else if (getGridModuleVo().getTags().contains("$TOP_CELL") && getGridModuleVo().getSubmodules().size()>0) {
                cl = TopModuleAdapter.class;
            } else {
                cl = GridModuleAdapter.class;
            }
            // getConstructor needs a public constructor taking exactly GridController.
            Constructor constructor = cl.getConstructor(GridController.class);
            gridAdapter = (GridModuleAdapter) constructor.newInstance(this);

        } catch (Exception e) {
            Log.e(TAG, "[loadAdapter] failed to get GridAdapter ", e);
        }

        return gridAdapter;
    }

    protected RecyclerView createRecyclerView() {
        // This local shadows the field; the field is assigned from the return value in
        // initializeList.
        RecyclerView mRecyclerView = new RecyclerView(getContext());

        // The RecyclerView is wrapped in a SwipeRefreshLayout only when pull-to-refresh is
        // enabled; mSwipeRefreshLayout stays null otherwise.
        if (getBodyModule().getPullToRefreshVo() != null && getBodyModule().getPullToRefreshVo().isEnabled()) {
            mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                    getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_REFRESH.getValue(), null);
                }
            });
            mSwipeRefreshLayout.addView(mRecyclerView);
            getListContainer().addView(mSwipeRefreshLayout);
        } else {
            getListContainer().addView(mRecyclerView);
        }
        return mRecyclerView;
    }

    protected void configureRecycleView(RecyclerView recyclerView) {
        // The recyclerView argument is ignored; the field is configured, so createRecyclerView
        // must already have set it.
        if (getGridModuleVo().getCellWidth() > 0) {
            mRecyclerView.setMinimumWidth(SizeUtils.getOptimalWidth(getContext(), getGridModuleVo().getCellWidth()));
        }
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(loadAdapter(getContext(), getGridModuleVo()));
        // View.setOnScrollChangeListener exists only from API 23, so older devices use the
        // RecyclerView scroll listener instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    scrollChange();
                }
            });
        } else {
            RecyclerView.OnScrollListener scrollChangeListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                    scrollChange();
                }
            };
            mRecyclerView.setOnScrollListener(scrollChangeListener);
        }
    }

    protected void initializeList() {
        // Created only after a successful draw, so mRecyclerView and mLinearLayoutManager are null
        // before then.
        mRecyclerView = createRecyclerView();
        configureRecycleView(mRecyclerView);
    }

    protected ViewGroup getListContainer() {
        return bodyContainer;
    }

    @Override
    public boolean draw() {
        boolean drawn = super.draw();
        if (drawn) {
            initializeList();
        }
        return drawn;
    }

    private void loadNextNodes() {

        // mIsLoading blocks repeated next-page requests while scrolling; it is cleared only in
        // updateViewWithEntities.
        if (!mIsLoading) {
            mIsLoading = true;

            // The selection is cleared because the next page replaces the entity list.
            selectedMobytId = null;

            getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_NEXT_PAGE.getValue(), null);
        }

    }

    protected boolean isLastPage() {
        int visibleItemCount = mLinearLayoutManager.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

        // True when the last item is on screen, e.g. first visible 8 plus 3 visible is 11 for 11
        // items; an empty list also counts as last.
        return (firstVisibleItemPosition + visibleItemCount >= totalItemCount);
    }

    protected void scrollChange() {

        if (isLastPage()) {
            loadNextNodes();
        }
    }

    @Override
    public void drawCellBGSkinId(int resourceId) {
        Log.e(TAG, this.getClass() + " methods drawCellBGSkinId not fully implemented");
    }

    @Override
    public void drawCellBGColor(Integer colorId) {

        if (mSelectedCell != null) {

            ModuleUtils.drawBGCellColor(getMobyContext().getContext(), colorId, mSelectedCell, 0);
        }

    }

    @Override
    public void drawCellBGShade(BGShadeVo bgShade) {
        Log.e(TAG, this.getClass() + " methods drawCellBGShade not fully implemented");
    }

    @Override
    public boolean internalBack() {

        return false;
    }

    public void publishEventOnCell(T cellView, String entityId, EventTypeEnum eventType) {

        // The cell and entity id are stored before publishing so handlers can read them through
        // getElementContainer and getSelectedMobytId.
        mSelectedCell = cellView;
        selectedMobytId = entityId;
        ModuleEvent event = new ModuleEvent(eventType, this);
        publish(getMobyContext(), event, null);
    }

    @Override
    public void bodyIsReady() {
        notifyBodyModuleIsLoaded();
        if (mSwipeRefreshLayout != null) {
            // Stops the pull-to-refresh spinner once the body has loaded.
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.bodyIsReady();
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult entities) {

        super.updateViewWithEntities(entities);
        // Re-arms paging even when entities are null, so another next-page request can follow.
        mIsLoading = false;
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            if (entities != null) {
                ((GridModuleAdapter) mRecyclerView.getAdapter()).setEntities(entities.getCurrentEntities());
            } else {
                ((GridModuleAdapter) mRecyclerView.getAdapter()).setEntities(null);
            }
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean hasInternalRefresh() {

        // Reports an internal refresh while the empty view refreshes or the swipe spinner is
        // showing.
        if ((empty != null && empty.hasInternalRefresh()) || (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())) {
            return true;
        } else {
            return false;
        }
    }

    public ListModuleVo getGridModuleVo() {
        return (ListModuleVo) module;
    }

    @Override
    public void refreshDisplay() {
        // The adapter is notified before the superclass refresh; it is null-safe because the list
        // exists only after draw.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        super.refreshDisplay();
    }

}
