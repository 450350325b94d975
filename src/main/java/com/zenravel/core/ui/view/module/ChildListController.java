package com.zenravel.core.ui.view.module;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.CustomType;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.utils.CustomProperties;
import com.zenravel.core.ui.view.module.child.GridChildAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ChildListController<T extends ViewGroup> extends BaseChildController<T, IEntity> {


    private RecyclerView mRecyclerView;

    private T mSelectedContainer;

    public ListModuleVo getGridModuleVo() {
        return (ListModuleVo) module;
    }


    public ChildListController(IMobyActivity activity, ListModuleVo module, PageLayoutManager<T> pageLayoutManager) {

        super(activity, module, pageLayoutManager, IEntity.class);
        mRecyclerView = new RecyclerView(activity.getContext());
        mRecyclerView.setLayoutManager(loadLayoutManager());
        // loadAdapter may return null; every later adapter access checks for that.
        mRecyclerView.setAdapter(loadAdapter(getContext(), getGridModuleVo()));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        getBaseView().addView(mRecyclerView, layoutParams);
    }

    protected boolean isHorizontalDefaultLayout() {

        // Orientation is chosen once at construction from the "$ORIENTATION_HORIZONTAL" tag;
        // changing tags later has no effect.
        return getModule().getTags().contains("$ORIENTATION_HORIZONTAL");
    }

    protected RecyclerView.LayoutManager loadLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(isHorizontalDefaultLayout() ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
        return linearLayoutManager;
    }

    protected GridChildAdapter<T> loadAdapter(Context context, ListModuleVo module) {
        GridChildAdapter gridAdapter = null;
        String className = null;
        if (module.getCustomClass() != null) {
            // Lookup order: adapter registered for the custom class first, then one registered for
            // the module uid.
            className = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, module.getCustomClass());
        }
        if (className == null) {
            className = CustomProperties.getInstance().getAdapterClassName(CustomType.MODULE, module.getUid());
        }
        try {
            Class cl = GridChildAdapter.class;
            // An empty class name falls back to GridChildAdapter like a missing one.
            if (className != null && !className.equals("")) {
                cl = Class.forName(className);
            }

            // Any adapter class must declare a constructor taking exactly ChildListController;
            // otherwise the error is printed and null returned.
            Constructor constructor = cl.getDeclaredConstructor(ChildListController.class);
            gridAdapter = (GridChildAdapter) constructor.newInstance(this);
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return gridAdapter;
    }

    @Override
    public T getElementContainer() {
        // The element container is whichever cell was last set with setSelectedContainer, so it
        // may be null.
        return mSelectedContainer;
    }

    @Override
    public ViewGroup getBackgroundContainer() {
        return getBaseView();
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult entities) {
        if (mRecyclerView.getAdapter() != null) {
            if (entities != null) {
                ((GridChildAdapter) mRecyclerView.getAdapter()).setEntities(entities.getCurrentEntities());
            } else {
                ((GridChildAdapter) mRecyclerView.getAdapter()).setEntities(null);
            }
        }
    }

    @Override
    public void refreshChildElements() {
        super.refreshChildElements();
    }


    @Override
    public void refreshDisplay() {
        super.refreshDisplay();

    }

    @Override
    public void updateRelativeContentOfView(ViewGroup container) {

        super.updateRelativeContentOfView(container);
        // The list adapter is fed the raw parameter: a list is passed as is, a single entity is
        // wrapped in a one-item list, anything else clears it.
        Object data = getInParameter("/view[@body]");
        if (mRecyclerView.getAdapter() != null) {
            if (data instanceof List) {
                ((GridChildAdapter) mRecyclerView.getAdapter()).setEntities((List<IEntity>) data);
            } else if (data instanceof IEntity) {
                List<IEntity> elements = new ArrayList<>();
                elements.add((IEntity) data);
                ((GridChildAdapter) mRecyclerView.getAdapter()).setEntities(elements);
            } else {
                ((GridChildAdapter) mRecyclerView.getAdapter()).setEntities(null);
            }
        }

    }

    @Override
    public void dataIsRefresh() {
        if (mRecyclerView.getAdapter() != null) {
            // Runs after refreshDisplay so the adapter redraws with the entities set earlier.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        mRecyclerView.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mRecyclerView.setEnabled(enabled);
    }

    @Override
    public void receiveContextUpdatedNotification(String path) {
        super.receiveContextUpdatedNotification(path);
    }

    public void setSelectedContainer(T mSelectedContainer) {
        this.mSelectedContainer = mSelectedContainer;
    }

    public T getSelectedContainer() {
        return mSelectedContainer;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
