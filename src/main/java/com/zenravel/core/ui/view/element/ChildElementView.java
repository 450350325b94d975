/*
 * Hosts an embedded module inside a relative layout. The constructor picks a list controller when
 * the child module is a ListModuleVo and a page controller otherwise, hands it the element's
 * argument paths, adds its base view to fill this layout and draws it once. While the view is
 * attached, a local broadcast receiver forwards context-updated notifications to the controller.
 * drawElement re-reads the arguments against the activity's content accessor and refreshes the
 * display. The default content is the controller's data, while setDefaultContent only sets the
 * content description.
 */
package com.zenravel.core.ui.view.element;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.ChildElementVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.core.ui.view.module.BaseChildController;
import com.zenravel.core.ui.view.module.ChildController;
import com.zenravel.core.ui.view.module.ChildListController;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

/**
 * The element that embeds a child module: a ChildController for one entity, a
 * ChildListController for a list, fed by the element's arguments.
 */
@SuppressLint("ViewConstructor")
public class ChildElementView extends RelativeLayout implements ElementViewInterface {

    private final IMobyActivity mobyContext;
    private final ChildElementVo elementVo;
    /**
     * Typed for both concrete controllers, so the rest of the class needs no branch on the module
     * type.
     */
    private final BaseChildController<RelativeLayout, IEntity> controller;

    public ChildElementView(IMobyActivity mobyContext, ChildElementVo elementVo) {
        super(mobyContext.getContext());
        this.mobyContext = mobyContext;
        this.elementVo = elementVo;
        // Tagging with the element uid is what findViewWithTag lookups, such as those of the list
        // adapters, match against.
        setTag(elementVo.getUid());
        MobyController.RelativeLayoutPageManager layoutManager = new MobyController.RelativeLayoutPageManager();
        if (elementVo.getChildModule() instanceof ListModuleVo) {
            controller = new ChildListController<>(mobyContext, (ListModuleVo) elementVo.getChildModule(), layoutManager);
        } else {
            // Precondition: a child module that is not a list must be a BlankPageModuleVo, or this
            // cast throws ClassCastException.
            controller = new ChildController<>(mobyContext, (BlankPageModuleVo) elementVo.getChildModule(), layoutManager);
        }
        // Set before the base view is added and drawn, so the controller holds its argument paths
        // from its first draw on.
        controller.setChildArgs(elementVo.getArguments());
        addView(controller.getBaseView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.draw();
    }

    private final BroadcastReceiver contextUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The string under ContextUtils.PARAMS is passed as is; getStringExtra gives null when
            // the extra is absent.
            controller.receiveContextUpdatedNotification(intent.getStringExtra(ContextUtils.PARAMS));
        }
    };

    /**
     * While on screen, the child follows the context variables its arguments read.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the unregister in onDetachedFromWindow, so the receiver only lives while the
        // view is attached and the two calls must stay balanced.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(contextUpdatedReceiver,
                new IntentFilter(ContextProxy.getStateContextUpdatedNotification()));
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contextUpdatedReceiver);
        super.onDetachedFromWindow();
    }

    public BaseChildController<RelativeLayout, IEntity> getController() {
        return controller;
    }

    /**
     * Reads the arguments again, the entity given being the selected one, and shows what they give.
     */
    @Override
    public void drawElement() {
        drawElement(null);
    }

    public void drawElement(IEntity entity) {
        IContentAccessor accessor = mobyContext.getContentAccessor();
        // The entity is set on the activity's shared accessor, so the PathParser built next
        // resolves paths with it. It is then passed with false for contextOnly.
        accessor.setSelectedEntity(entity);
        controller.updateChildData(new PathParser(accessor), false);
        controller.refreshDisplay();
    }

    @Override
    public ChildElementVo getElementVo() {
        return elementVo;
    }

    @Override
    public IMobyActivity getMobyContext() {
        return mobyContext;
    }

    @Override
    public void setDefaultContent(Object content) {
        // The content only feeds the accessibility description. The child's data is not changed,
        // and getDefaultContent returns the controller's data instead.
        setContentDescription(content != null ? content.toString() : null);
    }

    @Override
    public Object getDefaultContent() {
        return controller.getData();
    }
}
