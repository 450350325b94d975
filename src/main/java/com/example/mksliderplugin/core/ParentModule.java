package com.example.mksliderplugin.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.view.module.BlankPageController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A blank page whose elements may be sliders (MBVCollectionElementView). A slider with a content
 * path shows what it gives, the others show the page's entities; both follow the page's updates.
 * The page also keeps the entity the user picked in a slider (selectedEntity), which its adapters
 * set, apart from the entity of the item last tapped, which the item's scripts read.
 */
public class ParentModule extends BlankPageController<RelativeLayout> {

    /**
     * Filled in draw; refreshSliders updates every slider listed here.
     */
    private final List<MBVCollectionElementView> sliders = new ArrayList<>();
    private IEntity selectedEntity;
    private IEntity tappedEntity;

    @SuppressWarnings("unchecked")
    public ParentModule(IMobyActivity activity, BlankPageModuleVo moduleVo, MobyController.PageLayoutManager layoutManager) {
        super(activity, moduleVo, layoutManager);
    }

    /**
     * Once the elements are drawn, each slider gets its adapter: the full one (items of the
     * slider's size) with the tag "$FULL_SLIDE", else the plain one.
     */
    @Override
    public boolean draw() {
        // Sliders are looked for only once the elements exist. A failed draw leaves none.
        if (!super.draw()) {
            return false;
        }
        for (ElementVo element : getModule().getElements()) {
            // The slider tags itself with its element's uid in its constructor, which is what
            // makes it findable here.
            View view = scrollChild.findViewWithTag(element.getUid());
            if (view instanceof MBVCollectionElementView) {
                MBVCollectionElementView slider = (MBVCollectionElementView) view;
                slider.setAdapter(slider.isFullSlide() ? getFullRecyclerViewAdapter(slider) : getRecyclerViewAdapter(slider));
                sliders.add(slider);
            }
        }
        // This runs after the adapters are set, so that the first entities reach them.
        refreshSliders();
        return true;
    }

    protected MKSliderPluginAdapter getRecyclerViewAdapter(MBVCollectionElementView element) {
        MKSliderPluginAdapter adapter = new MKSliderPluginAdapter(this);
        adapter.content = element.content;
        // The child is copied once. A child set on the slider after this never reaches the
        // adapter.
        adapter.sliderChild = element.sliderChild;
        return adapter;
    }

    protected MKSliderPluginAdapter getFullRecyclerViewAdapter(MBVCollectionElementView element) {
        MKSliderPluginAdapter adapter = new MKSliderPluginAdapter(this);
        adapter.content = element.content;
        adapter.sliderChild = element.sliderChild;
        // A slider size given as MATCH_PARENT counts as set, because it is nonzero.
        adapter.height = element.childHeight;
        adapter.width = element.childWidth;
        return adapter;
    }

    /**
     * New entities: an item tapped before is no longer the one "/entity" reads.
     */
    @Override
    public void updateViewWithEntities(IEntitiesResult result) {
        // The tapped entity is cleared before the page redraws, so "/entity" reads the page's own
        // selection again.
        tappedEntity = null;
        super.updateViewWithEntities(result);
        // This comes after super, so that sliders without a content path get the new entities.
        refreshSliders();
    }

    /**
     * The page's texts are read again (context change, entity printed): so are the sliders'
     * contents.
     */
    @Override
    public void updateRelativeContentOfView(ViewGroup container) {
        super.updateRelativeContentOfView(container);
        // Only the page's own container refreshes the sliders; other containers passed here do
        // not.
        if (container != null && container == scrollChild) {
            refreshSliders();
        }
    }

    protected void refreshSliders() {
        // With no entities, the sliders without a content path show nothing.
        List<IEntity> entities = getEntities() != null ? getEntities().getCurrentEntities() : null;
        for (MBVCollectionElementView slider : sliders) {
            if (slider.getElementVo().getContentPath() != null) {
                slider.drawElement();
            } else {
                slider.setEntities(entities);
            }
        }
    }

    public IEntity getSelectedEntity() {
        return selectedEntity;
    }

    /**
     * getSelectedMobyt never reads this; only tappedEntity and the page's own selection count
     * there.
     */
    public void setSelectedEntity(IEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
    }

    /**
     * The entity of the slider item last tapped: the scripts it runs read it as "/entity", even
     * when it is not one of the page's entities.
     */
    void setTappedEntity(IEntity tappedEntity) {
        this.tappedEntity = tappedEntity;
    }

    @Override
    public IEntity getSelectedMobyt() {
        // The last tapped item wins over the page's own selection.
        return tappedEntity != null ? tappedEntity : super.getSelectedMobyt();
    }

    @Override
    public void clearModule() {
        super.clearModule();
        selectedEntity = null;
        tappedEntity = null;
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        // The page's view context is used, so the scripts write the page's module variables.
        publish(context, event, params, getViewContext());
    }

    /**
     * Runs the page's scripts for the event, their module variables being those of the container
     * given.
     */
    public void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer container) {
        // Only the page's own scripts run here, not the activity's subscribers or handlers.
        List<MacroScriptVo> scripts = getModule().getEvents().get(event.getEventType());
        ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
        if (scripts != null && actionProxy != null) {
            actionProxy.executeScript(context, scripts, params, container);
        }
    }
}
