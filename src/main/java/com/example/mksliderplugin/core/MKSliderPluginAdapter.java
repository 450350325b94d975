package com.example.mksliderplugin.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.ModuleEvent;
import com.zenravel.core.ui.view.module.ChildController;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of a slider: one per entity of content, drawn by the child module (sliderChild). An
 * item is width x height pixels when they are given, else the child's own size. A tap runs the
 * child's click scripts with the item's entity selected.
 */
public class MKSliderPluginAdapter extends RecyclerView.Adapter<MKSliderPluginViewHolder> {

    /**
     * ParentModule replaces this with the slider's own list, so a change made by the slider
     * reaches the adapter.
     */
    public List<IEntity> content = new ArrayList<>();
    /**
     * While this is null, getItemCount is 0, so onCreateViewHolder and onBindViewHolder never
     * dereference it.
     */
    public BlankPageModuleVo sliderChild;
    /**
     * 0 means derive the size from the child. The full adapter copies the slider's size, where
     * MATCH_PARENT (-1) also counts as given.
     */
    public int height;
    public int width;

    private final ParentModule parentModule;

    public MKSliderPluginAdapter(ParentModule parentModule) {
        this.parentModule = parentModule;
    }

    public ParentModule getParentModule() {
        return parentModule;
    }

    @NonNull
    @Override
    public MKSliderPluginViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder gets its own child controller. Recycled holders reuse it, so it is drawn
        // once per holder, not once per item.
        ChildController<RelativeLayout> moduleView = new ChildController<>(parentModule.getMobyContext(), sliderChild,
                new MobyController.RelativeLayoutPageManager());
        // The item's scripts write the page's module variables, as the page's own elements do.
        moduleView.setViewContext(parentModule.getViewContext());
        moduleView.draw();
        // RecyclerView needs its own LayoutParams on its children.
        moduleView.getBaseView().setLayoutParams(new RecyclerView.LayoutParams(getItemWidth(parent.getContext()),
                getItemHeight(parent.getContext())));
        return new MKSliderPluginViewHolder(moduleView);
    }

    @Override
    public void onBindViewHolder(@NonNull MKSliderPluginViewHolder holder, int position) {
        // The entity is captured at bind time. A recycled holder gets new listeners, so a tap
        // always uses the entity now shown.
        final IEntity entity = content.get(position);
        holder.bind(entity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, null, entity, null);
            }
        });
        // The element's own tap listener would run its scripts without the item's entity.
        for (ElementVo element : sliderChild.getElements()) {
            final String elementTag = element.getUid();
            View elementView = holder.getContentView().findViewWithTag(elementTag);
            // Elements with no onClick scripts, or with no view under their uid tag, get no
            // listener here.
            if (elementView != null && element.getEvents().get(EventTypeEnum.ON_CLICK.getValue()) != null) {
                elementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(view, elementTag, entity, null);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return sliderChild != null ? content.size() : 0;
    }

    /**
     * A tap on an item (elementTag null) or on one of its elements (elementTag its uid): the
     * item's entity becomes the one "/entity" reads (ParentModule.getSelectedMobyt), then the
     * child module's "onClick" scripts run, or that element's; they get the element's uid and
     * actionParams as "element" and "params"; then the page hears of the tap (its "onClick"). The
     * page's selected entity is left as it is.
     */
    protected void onItemClick(View view, String elementTag, IEntity entityKeyAction, String actionParams) {
        // The entity is set before the scripts run so that they read it as "/entity". It stays
        // until the next tap, updateViewWithEntities or clearModule.
        parentModule.setTappedEntity(entityKeyAction);
        List<MacroScriptVo> scripts = elementTag == null ? sliderChild.getEvents().get(EventTypeEnum.ON_CLICK.getValue())
                : getElementScripts(elementTag);
        ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
        // Without scripts or a proxy the page is not told of the tap, though the tapped entity is
        // already set.
        if (scripts == null || actionProxy == null) {
            return;
        }
        // "element" is null for a tap on the item itself, and "params" is null from both listeners
        // above. HashMap accepts null values.
        Map<String, Object> params = new HashMap<>();
        params.put("element", elementTag);
        params.put("params", actionParams);
        actionProxy.executeScript(parentModule.getMobyContext(), scripts, params, parentModule.getViewContext());
        // This reaches ParentModule's own publish, which runs the page's ON_CLICK scripts in its
        // view context.
        parentModule.publish(parentModule.getMobyContext(), new ModuleEvent(EventTypeEnum.ON_CLICK, parentModule), params, parentModule.getViewContext());
    }

    /**
     * This returns the onClick scripts of the first element with this uid, or null when there is
     * no such element.
     */
    private List<MacroScriptVo> getElementScripts(String elementTag) {
        for (ElementVo element : sliderChild.getElements()) {
            if (element.getUid().equals(elementTag)) {
                return element.getEvents().get(EventTypeEnum.ON_CLICK.getValue());
            }
        }
        return null;
    }

    /**
     * The child's width: the right edge of its elements, or the slider's when an element is as
     * wide as its module (width 0).
     */
    private int getItemWidth(Context context) {
        // A given width is used as it is, MATCH_PARENT (-1) included.
        if (width != 0) {
            return width;
        }
        int right = 0;
        for (ElementVo element : sliderChild.getElements()) {
            // An element as wide as its module (width 0) makes the item fill the slider.
            if (element.getWidth() <= 0) {
                return RecyclerView.LayoutParams.MATCH_PARENT;
            }
            // Elements at x 10 width 100 and at x 120 width 50 give a right edge of max(110, 170)
            // = 170, which is then converted to pixels.
            right = Math.max(right, element.getX() + element.getWidth());
        }
        // A child with no elements leaves right at 0, and the item fills the slider.
        return right > 0 ? SizeUtils.getOptimalWidth(context, right) : RecyclerView.LayoutParams.MATCH_PARENT;
    }

    private int getItemHeight(Context context) {
        if (height != 0) {
            return height;
        }
        // A child height that is not positive makes the item fill the slider's height.
        return sliderChild.getHeight() > 0 ? SizeUtils.getOptimalHeight(context, sliderChild.getHeight())
                : RecyclerView.LayoutParams.MATCH_PARENT;
    }
}
