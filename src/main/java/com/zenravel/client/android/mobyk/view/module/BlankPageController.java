/*
 * Builds and manages a page body that shows the first of its current entities. draw asks the
 * layout manager for a new element container, wraps it in a ScrollView when the body is
 * scrollable, and adds it to the inherited body container. When pull-to-refresh is enabled, the
 * container is first wrapped in a SwipeRefreshLayout. Elements are drawn into the container and
 * the sub-header into the body container. When the body is ready, the first current entity is
 * printed into the container and the refresh spinner is stopped. scrollChild is set only by draw,
 * so the methods that use it expect draw to have run first.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.ModuleStretchManager;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;

import java.util.List;

public class BlankPageController<T extends ViewGroup> extends BodyController<T> {
    private static final String TAG = "BlankPageView";

    /**
     * Holds the drawn elements; null until a successful draw, then either the body's direct child
     * or the child of a ScrollView.
     */
    protected T scrollChild;
    boolean refresh = false;
    /**
     * Non-null only when pull-to-refresh was enabled at draw time; bodyIsReady and
     * hasInternalRefresh check it for null.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public BlankPageController(IMobyActivity activity, BlankPageModuleVo moduleVo, MobyController.PageLayoutManager<T> viewManager) {
        super(activity, moduleVo, viewManager);
    }

    @Override
    public T getElementContainer() {
        return this.scrollChild;
    }

    @Override
    public RelativeLayout getBackgroundContainer(){
        return bodyContainer;
    }

    /**
     * Element layout params are regenerated before the inherited refresh runs, so that refresh
     * sees the fresh params.
     */
    @Override
    public void refresh() {
        refresh = false;
        resetElementPosition();
        super.refresh();
    }

    @Override
    public void refreshDisplay() {
        refresh = false;
        resetElementPosition();
        super.refreshDisplay();
    }

    /**
     * Asks the layout manager to regenerate layout params for each module element in list order;
     * nothing happens when the module has no element list.
     */
    public void resetElementPosition() {
        if (this.getModule().getElements() != null) {
            for (int i = 0; i < this.getModule().getElements().size(); i++) {
                ElementVo vo = this.getModule().getElements().get(i);
                getViewManager().generateLayoutParams(getContext(), getModule(), vo);
                ElementViewInterface evi = this.scrollChild.findViewWithTag(vo.getUid());

            }
        }
    }

    protected void resizeStretchableElements(ViewGroup root) {
        ModuleStretchManager msm = new ModuleStretchManager(getContext(),getBodyModule());
    }

    /**
     * Returns false without building anything when the inherited draw fails; on success
     * scrollChild is replaced by a new container.
     */
    @Override
    public boolean draw() {
        if (super.draw()) {

            this.scrollChild = mViewManager.newInstance(getContext());
            // A ScrollView accepts a single child, so the whole container goes into it; elements
            // are still drawn into scrollChild itself.
            if (getBodyModule().isScrollable()) {
                ScrollView scrollLayout = new ScrollView(getContext());
                scrollLayout.addView(scrollChild);
                insertBlankPage(scrollLayout);
            } else {
                insertBlankPage(scrollChild);
            }

            drawElementsInGroupView(this.scrollChild);
            // The sub-header goes on bodyContainer, outside any scroll or refresh wrapper, so it
            // does not scroll with the elements.
            drawSubHeaderInView(bodyContainer);

            return true;
        }
        return false;
    }

    /**
     * Either way the outermost view fills the body container in both directions.
     */
    protected void insertBlankPage(View view) {
        if (getBodyModule().getPullToRefreshVo() != null && getBodyModule().getPullToRefreshVo().isEnabled()) {
            mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                    // A pull dispatches a refresh-request event with no payload; the spinner keeps
                    // turning until bodyIsReady stops it.
                    getMobyContext().getEventDispatcher().dispatch(EventTypeEnum.ON_REQUEST_REFRESH.getValue(),null);
                }
            });
            mSwipeRefreshLayout.addView(view);
            addViewToBody(mSwipeRefreshLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                  RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            addViewToBody(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                  RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Null layout params fall back to the container's default addView.
     */
    protected void addViewToBody(View view, ViewGroup.LayoutParams layoutParams) {
        if (layoutParams != null) {
            bodyContainer.addView(view, layoutParams);
        } else {
            bodyContainer.addView(view);
        }
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult result) {
        super.updateViewWithEntities(result);
    }

    /**
     * The entity passed on is null when there are no current entities. It is printed and the load
     * is announced before the inherited readiness step runs.
     */
    @Override
    public void bodyIsReady() {
        IEntity selectEntity = null;
        if (getEntities() != null && getEntities().getCurrentEntities() != null && getEntities().getCurrentEntities().size() > 0) {
            selectEntity = getEntities().getCurrentEntities().get(0);
        }
        this.printMobyt(selectEntity);
        this.notifyBodyModuleIsLoaded();
        // Stop the pull-to-refresh indicator
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.bodyIsReady();
    }

    /**
     * Reports true while the empty view has its own refresh running or the swipe layout is still
     * spinning; false when pull-to-refresh was never set up.
     */
    @Override
    public boolean hasInternalRefresh() {
        if ((empty != null) && empty.hasInternalRefresh()) {
            return true;
        } else
            return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    public void printMobyt(IEntity entity) {
        this.updateMobytContentOfView(this.scrollChild,entity);
        resizeStretchableElements(scrollChild);
    }

    /**
     * Uid of the first current entity, or null when there are no entities or none are current.
     */
    @Override
    public String getSelectedMobytId() {
        if (this.getEntities() != null && this.getEntities().getCurrentEntities() != null && this.getEntities().getCurrentSize()>0) {
            return this.getEntities().getCurrentEntities().get(0).getUid();
        }
        return null;
    }

    /**
     * Throws ClassCastException if the layout manager built a container that is not a
     * RelativeLayout; returns null before draw.
     */
    protected RelativeLayout getMasterView() {
        return (RelativeLayout) scrollChild;
    }

    /**
     * After the inherited load, the same picker load is repeated against scrollChild so that
     * elements inside the page container are reached.
     */
    @Override
    public void loadSelectedMediaPicker(String elementId,MediaDescriptorVo mediaDescriptorVo) {
        super.loadSelectedMediaPicker(elementId,mediaDescriptorVo);
        loadSelectedMediaPicker(scrollChild,elementId,mediaDescriptorVo);
    }

    @Override
    public boolean internalBack() {
        return false;
    }


}
