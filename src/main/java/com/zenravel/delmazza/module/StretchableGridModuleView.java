package com.zenravel.delmazza.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.module.GridController;

/**
 * A list page whose list stretches from the top of the page down to its footer module, when it has
 * one (getFooterModuleView): the footer, as high as its module, is drawn along the bottom of the
 * page, and its rows are what its own context mapping reads once the page has its entities (e.g.
 * "/view[@body]" from a result of the page's request).
 */
public class StretchableGridModuleView extends GridController<RelativeLayout> {

    public StretchableGridModuleView(IMobyActivity mobyContext, ListModuleVo elementData, MobyController.PageLayoutManager pageLayoutManager) {
        super(mobyContext, elementData, pageLayoutManager);
    }

    /**
     * The module drawn under the list; none here.
     */
    public GridController getFooterModuleView() {
        // Subclasses override this to give a footer. With null, draw and updateViewWithEntities
        // leave the list laid out as the parent does.
        return null;
    }

    @Override
    public boolean draw() {
        // The footer is placed only when the list itself drew. A false result returns without
        // touching the footer.
        boolean drawn = super.draw();
        GridController footer = getFooterModuleView();
        if (drawn && footer != null) {
            footer.draw();
            View footerView = footer.getBaseView();
            // The footer needs a view id so the list can be placed ABOVE it.
            footerView.setId(View.generateViewId());
            // Full width, and as high as the footer module's height converted for this device.
            RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.getOptimalHeight(getContext(), footer.getModule().getHeight()));
            footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getListContainer().addView(footerView, footerParams);

            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The swipe layout wraps the list when there is one, so it takes these params rather
            // than the recycler. The list then fills the space above the footer.
            listParams.addRule(RelativeLayout.ABOVE, footerView.getId());
            (mSwipeRefreshLayout != null ? mSwipeRefreshLayout : mRecyclerView).setLayoutParams(listParams);
        }
        return drawn;
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult entities) {
        super.updateViewWithEntities(entities);
        GridController footer = getFooterModuleView();
        if (footer != null) {
            // The mapping is refreshed first so the footer reads its entities from the page's
            // newly loaded content before it redraws.
            footer.refreshCurrentContextMapping(getMobyContext().getContentAccessor());
            footer.updateViewWithEntities(footer.getEntities());
        }
    }
}
