package com.zenravel.client.android.mobyk.view.module.submodule;

import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.MobyController;

/**
 * What a page shows in place of its list when it has no entity.
 */
public class EmptyController extends MobyController<RelativeLayout> {

    private final RelativeLayout elementContainer;
    private BodyController parentBodyModule;

    public EmptyController(IMobyActivity mobyActivity, ModuleVo module) {
        super(mobyActivity, module, new RelativeLayoutPageManager());
        // Built directly, not by the layout manager, so it is always a RelativeLayout that fills
        // the base view.
        elementContainer = new RelativeLayout(mobyActivity.getContext());
        getBaseView().addView(elementContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void setParentBodyModule(BodyController parentBodyModule) {
        this.parentBodyModule = parentBodyModule;
    }

    @Override
    public RelativeLayout getElementContainer() {
        return elementContainer;
    }

    /**
     * The page is ready: the texts follow its view parameters and the context again.
     */
    public void bodyIsReady() {
        // setParentBodyModule must run first for the texts and event scripts to share the page's
        // context. With no parent page, this controller keeps its own context.
        setViewContext(parentBodyModule != null ? parentBodyModule.getViewContext() : getViewContext());
        updateContextContentOfView();
    }
}
