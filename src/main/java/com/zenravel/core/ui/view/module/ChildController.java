package com.zenravel.core.ui.view.module;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;

/**
 * Single-entity child: only the first item of the data is rendered into its own element container.
 */
public class ChildController<T extends ViewGroup> extends BaseChildController<T, IEntity> {

    private T mElementContainer;

    public ChildController(IMobyActivity activity, BodyModuleVo module, PageLayoutManager<T> pageLayoutManager) {

        super(activity, module, pageLayoutManager, IEntity.class);
        // The container is created and attached in the constructor so getElementContainer is
        // non-null for the recursive context checks.
        mElementContainer = pageLayoutManager.newInstance(activity.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        getBaseView().addView(mElementContainer, layoutParams);
    }

    @Override
    public T getElementContainer() {
        return mElementContainer;
    }

    @Override
    public ViewGroup getBackgroundContainer() {
        return getBaseView();
    }


    @Override
    public void refreshDisplay(){
        super.refreshDisplay();
    }

    @Override
    public void dataIsRefresh() {
        // Empty data leaves the previous content on screen.
        if (getData() != null && getData().size() > 0) {
            updateMobytContentOfView(getElementContainer(), getData().get(0));
        }
    }

}
