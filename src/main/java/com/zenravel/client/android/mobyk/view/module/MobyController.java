/*
 * Base of every on-screen module controller: it holds the module description, a RelativeLayout
 * base view tagged with the module uid, and a subclass-chosen element container. draw() renders
 * the background and then creates one view per element through ComponentFactory, placed by the
 * PageLayoutManager. Later refreshes find each element's view by its uid tag and refill labels
 * from their content paths, parsed against the shared content accessor, the module locales and the
 * entity last passed to updateMobytContentOfView. It also keeps per-module parameters and a view
 * context that publish hands to the scripts attached to an event.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.commons.ContextMapping;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.requestManager.media.IMediaLoaderManager;
import com.zenravel.client.android.mobyk.services.requestManager.media.MediaLoaderManager;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;
import com.zenravel.core.ui.view.element.ChildElementView;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A module on screen (footer, header, page, bar): its base view, the views of its elements, whose
 * texts follow the context, its view parameters and the scripts of its events.
 */
public abstract class MobyController<T extends ViewGroup> {

    /**
     * Makes the container of a module's elements and places each element in it.
     */
    public interface PageLayoutManager<T extends ViewGroup> {
        /**
         * Builds the empty container the module's elements are added to; called once by the
         * subclass constructors.
         */
        T newInstance(Context context);

        /**
         * Gives the layout params for one element; drawElementsInGroupView calls it for each
         * element as it adds the element's view.
         */
        ViewGroup.LayoutParams generateLayoutParams(Context context, ModuleVo module, ElementVo element);
    }

    /**
     * Places elements at their frame, in design units scaled to the screen; a width or height of
     * 0 fills the container.
     */
    public static class RelativeLayoutPageManager implements PageLayoutManager<RelativeLayout> {
        @Override
        public RelativeLayout newInstance(Context context) {
            return new RelativeLayout(context);
        }

        @Override
        public RelativeLayout.LayoutParams generateLayoutParams(Context context, ModuleVo module, ElementVo element) {
            // Example: an element of width 0 and height 40 gets MATCH_PARENT across and the
            // screen-scaled value of 40 down; a negative size also fills, since only values above
            // 0 are scaled.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    element.getWidth() > 0 ? SizeUtils.getOptimalWidth(context, element.getWidth()) : RelativeLayout.LayoutParams.MATCH_PARENT,
                    element.getHeight() > 0 ? SizeUtils.getOptimalHeight(context, element.getHeight()) : RelativeLayout.LayoutParams.MATCH_PARENT);
            // Position is set through left and top margins, scaled the same way as the size, so x
            // and y are design units too.
            params.leftMargin = SizeUtils.getOptimalWidth(context, element.getX());
            params.topMargin = SizeUtils.getOptimalHeight(context, element.getY());
            return params;
        }
    }

    protected ModuleVo module;
    /**
     * Set on the first draw() and never reset here, so a controller draws its elements at most
     * once.
     */
    protected boolean isDraw = false;
    protected PageLayoutManager<T> mViewManager;
    /**
     * Taken from the module at construction and replaceable through setContextMapping.
     */
    protected List<ContextMapping> mContextMapping;

    private final IMobyActivity mobyContext;
    private final RelativeLayout baseView;
    /**
     * Named values set through putInParameter; emptied by clearModule.
     */
    private final Map<String, Object> parameters = new HashMap<>();
    /**
     * Module-scoped by default; publish passes it to every script run, and setViewContext can swap
     * it for another container.
     */
    private IContextContainer viewContext = new SimpleContext(ScopeTypeEnum.MODULE);
    /**
     * The entity whose values the content paths read; kept so later context refreshes show the
     * same entity until it is replaced or cleared.
     */
    private IEntity shownEntity;
    private IMediaLoaderManager mediaLoader;

    public MobyController(IMobyActivity mobyContext, ModuleVo module, PageLayoutManager<T> viewManager) {
        this.mobyContext = mobyContext;
        this.module = module;
        this.mViewManager = viewManager;
        this.mContextMapping = module.getContextMapping();
        this.baseView = new RelativeLayout(mobyContext.getContext());
        // Tagging the base view with the module uid lets a parent find this module's view by that
        // uid.
        this.baseView.setTag(module.getUid());
    }

    /**
     * May return null; draw() and the update methods then skip the elements.
     */
    public abstract T getElementContainer();

    public RelativeLayout getBaseView() {
        return baseView;
    }

    /**
     * Backgrounds go into the base view unless a subclass returns another group.
     */
    public ViewGroup getBackgroundContainer() {
        return baseView;
    }

    public ModuleVo getModule() {
        return module;
    }

    public String getUid() {
        return module.getUid();
    }

    public Context getContext() {
        return mobyContext.getContext();
    }

    public IMobyActivity getMobyContext() {
        return mobyContext;
    }

    public RootControllerActivity getRootActivity() {
        // Throws ClassCastException when the activity is not a RootControllerActivity.
        return (RootControllerActivity) mobyContext.getActivity();
    }

    public PageLayoutManager<T> getViewManager() {
        return mViewManager;
    }

    public IMediaLoaderManager getMediaLoader() {
        // The loader is created on first use and then reused for the controller's life.
        if (mediaLoader == null) {
            mediaLoader = new MediaLoaderManager();
        }
        return mediaLoader;
    }

    /**
     * Draws the background and the elements, once.
     */
    public boolean draw() {
        // A second call returns false and adds nothing, so elements are never duplicated.
        if (isDraw) {
            return false;
        }
        isDraw = true;
        ModuleUtils.drawBgInView(mobyContext, module, getBackgroundContainer());
        // With no element container only the background is drawn, and draw() still returns true.
        if (getElementContainer() != null) {
            drawElementsInGroupView(getElementContainer());
        }
        return true;
    }

    public void drawElementsInGroupView(T container) {
        // Views are added in the module's element order.
        for (ElementVo element : module.getElements()) {
            View view = ComponentFactory.getInstance().getElementView(mobyContext, this, element);
            container.addView(view, mViewManager.generateLayoutParams(getContext(), module, element));
        }
    }

    public void refreshDisplay() {
        updateContextContentOfView();
    }

    public void updateViewWithEntities(IEntitiesResult result) {
        // A null or empty result gives a null entity, so content paths then resolve with no
        // selected entity.
        IEntity first = result != null && result.getCurrentSize() > 0 ? result.getCurrentEntities().get(0) : null;
        updateMobytContentOfView(getElementContainer(), first);
    }

    /**
     * The user changed (null when no one is logged in): the texts are read again.
     */
    public void initUserContent(MurUserVo profile) {
        updateContextContentOfView();
    }

    public boolean hasInternalRefresh() {
        return false;
    }

    public void receiveContextUpdatedNotification(String path) {
        // The path is not used to narrow the update: every label with a content path is parsed
        // again.
        updateContextContentOfView();
    }

    public void updateContextContentOfView() {
        updateContextContentOfView(getElementContainer());
    }

    /**
     * Shows in each label the value its content path gives now.
     */
    public void updateContextContentOfView(ViewGroup container) {
        // Goes through the same routine as entity updates, so the last shown entity still applies.
        updateRelativeContentOfView(container);
    }

    /**
     * Shows the entity: each label with a content path shows the value that path gives, the
     * entity being the selected one.
     */
    public void updateMobytContentOfView(ViewGroup container, IEntity entity) {
        // The entity is stored even when the container is null and nothing is redrawn.
        shownEntity = entity;
        updateRelativeContentOfView(container);
    }

    /**
     * Shows what depends on the context, the module's parameters and the entity shown.
     */
    public void updateRelativeContentOfView(ViewGroup container) {
        IEntity entity = shownEntity;
        if (container == null) {
            return;
        }
        // The accessor gets this module's locales and entity before the parser is built on it, so
        // every path below resolves with them.
        IContentAccessor accessor = mobyContext.getContentAccessor();
        accessor.setLocales(module.getLocales());
        accessor.setSelectedEntity(entity);
        PathParser parser = new PathParser(accessor);
        for (ElementVo element : module.getElements()) {
            View view = container.findViewWithTag(element.getUid());
            // Only label elements that have a content path and whose view implements
            // ElementViewInterface are refilled; other views keep their content.
            if (view instanceof ElementViewInterface && element instanceof LabelElementVo
                    && ((LabelElementVo) element).getContentPath() != null) {
                ((ElementViewInterface) view).setDefaultContent(parser.parseStringContentPath(((LabelElementVo) element).getContentPath()));
            }
        }
    }

    public void refreshChildElements() {
        // Uses the entity last shown by updateMobytContentOfView, which is null after clearModule.
        refreshChildElements(getElementContainer(), shownEntity);
    }

    /**
     * Child modules embedded in the container show again what their arguments give.
     */
    public void refreshChildElements(ViewGroup container, IEntity entity) {
        if (container == null) {
            return;
        }
        for (ElementVo element : module.getElements()) {
            View view = container.findViewWithTag(element.getUid());
            if (view instanceof ChildElementView) {
                ((ChildElementView) view).drawElement(entity);
            }
        }
    }

    /**
     * Shows on each image element the image its content names.
     */
    public void updateMedias(IEntity entity, T container) {
        // The container is used without a null check, so callers must pass one; the entity
        // argument is not read here.
        for (ElementVo element : module.getElements()) {
            View view = container.findViewWithTag(element.getUid());
            if (view instanceof IImageElementView) {
                ((IImageElementView) view).drawElement();
            }
        }
    }

    /**
     * Runs the scripts the app package attaches to this event of the module.
     */
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        // Scripts are looked up by the event's type; a type with no entry leaves the event without
        // effect.
        List<MacroScriptVo> scripts = module.getEvents().get(event.getEventType());
        // Looks up the action proxy by the name "ActionProxy"; when none is registered, nothing
        // runs.
        ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
        if (scripts != null && actionProxy != null) {
            actionProxy.executeScript(context, scripts, params, viewContext);
        }
    }

    public void putInParameter(String name, Object value) throws ContextOperationException {
        // A null or empty name is refused with ContextOperationException; a null value is stored
        // as given.
        if (name == null || name.isEmpty()) {
            throw new ContextOperationException("MobyController [putInParameter] Error : no parameter name in " + getUid());
        }
        parameters.put(name, value);
    }

    public Object getInParameter(String name) {
        // Returns null both for an unknown name and for a name stored with null.
        return parameters.get(name);
    }

    public IContextContainer getViewContext() {
        return viewContext;
    }

    public void setViewContext(IContextContainer viewContext) {
        this.viewContext = viewContext;
    }

    public List<ContextMapping> getContextMapping() {
        return mContextMapping;
    }

    public void setContextMapping(List<ContextMapping> contextMapping) {
        this.mContextMapping = contextMapping;
    }

    /**
     * Lets the module go: its parameters and the entity it shows.
     */
    public void clearModule() {
        // isDraw and the drawn views are kept, so draw() still returns false afterwards.
        parameters.clear();
        shownEntity = null;
    }

    public void setEnabled(boolean enabled) {
        T container = getElementContainer();
        // Only the container's direct children change; a null container makes this a no-op.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            container.getChildAt(i).setEnabled(enabled);
        }
    }

    public void setClickable(boolean clickable) {
        // Also enables or disables every element view, so a clickable base view comes with enabled
        // elements.
        baseView.setClickable(clickable);
        setEnabled(clickable);
    }

    /**
     * The element views of the container whose element has the tag.
     */
    public List<ElementViewInterface> findViewWithTag(ViewGroup container, String tag) {
        // Here the tag is one of the element's own tags, not the view tag: views are found by
        // element uid and kept when getTags() contains the tag. Example: elements A (tags "x") and
        // B (tags "y") with tag "x" give a list with only A's view.
        List<ElementViewInterface> views = new ArrayList<>();
        for (ElementVo element : module.getElements()) {
            View view = container.findViewWithTag(element.getUid());
            if (view instanceof ElementViewInterface && element.getTags().contains(tag)) {
                views.add((ElementViewInterface) view);
            }
        }
        return views;
    }
}
