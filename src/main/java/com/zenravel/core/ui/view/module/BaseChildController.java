package com.zenravel.core.ui.view.module;

import android.util.Log;
import android.view.ViewGroup;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.enums.ContentSource;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.elements.ChildElementVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.client.android.mobyk.object.path.SimpleContentPathVo;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.core.ui.view.element.ChildElementView;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.path.utils.PathHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseChildController<T extends ViewGroup, I extends IEntity> extends MobyController<T> implements IChildController {
    private static final String TAG = "BaseChildController";
    private List<I> mData = new ArrayList<>();
    Map<String, ContentPathVo> mChildArgs;
    private final Class<I> mType;

    public Map<String, ContentPathVo> getChildArgs() {
        return mChildArgs;
    }

    public void setChildArgs(Map<String, ContentPathVo> childArgs) {
        this.mChildArgs = childArgs;
    }

    public BaseChildController(IMobyActivity activity, ModuleVo module, PageLayoutManager<T> pageLayoutManager, Class<I> type) {

        super(activity, module, pageLayoutManager);
        this.mType = type;
    }

    public void updateChildData(PathParser pathParser, boolean contextOnly) {
        // Throws a NullPointerException if setChildArgs was never called; callers must set child
        // args first.
        for(String name: getChildArgs().keySet()) {
            try {
                // With contextOnly set, only paths drawing on the CONTEXT source are re-parsed;
                // otherwise every argument is.
                if (PathHelper.hasContentSource(getChildArgs().get(name), ContentSource.CONTEXT) || !contextOnly) {
                    Object data = pathParser.parseContentPath(getChildArgs().get(name));
                    putInParameter(name, data);
                }
            } catch (ContextOperationException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        }
    }

    public List<I> getData() {
        return mData;
    }

    public Class<I> getType() {
        return mType;
    }

    @Override
    public ViewGroup getBackgroundContainer() {
        return getBaseView();
    }

    @Override
    public void refreshDisplay() {
        // Data must be rebuilt before child elements refresh and before dataIsRefresh runs, since
        // subclasses read getData there.
        executeRefreshCurrentData();
        updateContextContentOfView();

        refreshChildElements();

        ModuleEvent event = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, this);
        Map<String,Object> extraData = new HashMap<>();
        extraData.put("current_body", getMobyContext().getActualBodyModule());
        // "previous_body" is added only when one exists, so listeners must treat it as optional.
        if(getMobyContext().getPreviousBodyModule() != null) {
            extraData.put("previous_body", getMobyContext().getPreviousBodyModule());
        }

        publish(getMobyContext(), event, extraData);

        dataIsRefresh();
    }

    /**
     * Replaces mData only when the parameter is a list or a single matching entity; for null or
     * any other value the previous data is kept.
     */
    protected void executeRefreshCurrentData() {
        Object data = getInParameter("/view[@body]");
        if (data != null) {
            if (data instanceof List) {
                mData = new ArrayList<>();
                for (Object nextOn : (List) data) {
                    if (this.mType.isAssignableFrom(nextOn.getClass())) {
                        mData.add((I) nextOn);
                    }
                }
            } else if (this.mType.isAssignableFrom(data.getClass())) {
                mData = new ArrayList<>();
                mData.add((I) data);
            }
        }
    }



    @Override
    public void updateMobytContentOfView(ViewGroup group, IEntity i) {
        super.updateMobytContentOfView(group, i);
    }

    /**
     * Subclasses that host child elements override this; a null container disables the recursive
     * walk in verifyProviderAfterContextRefresh.
     */
    @Override
    public T getElementContainer() {
        return null;
    }

    public abstract void dataIsRefresh();

    @Override
    public void updateRelativeContentOfView(ViewGroup container) {
        super.updateRelativeContentOfView(container);
        executeRefreshCurrentData();
    }


    @Override
    public void updateViewWithEntities(IEntitiesResult entities) {

    }

    /**
     * Re-parses context arguments and redraws when the body path reads the given path, then
     * optionally walks nested child controllers looking for the same path.
     */
    protected void verifyProviderAfterContextRefresh(String path, boolean recursively) {
        // verify first itself
        if (mChildArgs != null) {
            ContentPathVo pathVo = mChildArgs.get("/view[@body]");
            if(pathVo != null) {
                for (SimpleContentPathVo simplePath : pathVo.getPaths()) {
                    // If the same path appears several times in the body, the update and redraw
                    // run once per match.
                    if (simplePath.getPath().equals(path)) {
                        IContentAccessor contextAccessor = getMobyContext().getContentAccessor();
                        PathParser pathParser = new PathParser(contextAccessor);
                        updateChildData(pathParser, true);
                        refreshDisplay();
                    }
                }
            }
        }
        // check inner elements
        if (recursively && getElementContainer() != null) {
            for (ElementVo element : getModule().getElements()) {
                if (element instanceof ChildElementVo) {
		    ChildElementVo child = (ChildElementVo)element;
                    // Child views are located by tag equal to the child uid; children not yet
                    // inflated are skipped.
                    ChildElementView view = (ChildElementView) getElementContainer().findViewWithTag(child.getUid());
                    if (view != null && view.getController() != null) {
			BaseChildController childController = view.getController();
			childController.verifyProviderAfterContextRefresh(path,recursively);
		    }
		}
	    }
	}
    }
    

    @Override
    public void receiveContextUpdatedNotification(String path) {
        // The view content is updated before dependants are checked, so nested refreshes see the
        // new context.
        updateContextContentOfView();
        // check itself and inner elements
        verifyProviderAfterContextRefresh(path,true);
    }
}
