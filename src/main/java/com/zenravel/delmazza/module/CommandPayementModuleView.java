/*
 * Drives a pickup-time and payment page with a map, where the custom bar stays dimmed to 0.3 alpha
 * and disabled until a payment mode exists in the context. draw hides the NEXT_BUTTON elements on
 * the page's own element container and locks the bar. showButtonNext records horaireisselected in
 * the context and reveals those buttons, and publish re-enables the bar once paymentmode is set.
 * Both slider adapters are PickUpTimeSliderAdapter instances that receive the element's content
 * and child template.
 */
package com.zenravel.delmazza.module;

import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.example.mksliderplugin.core.MBVCollectionElementView;
import com.example.mksliderplugin.core.MKSliderPluginAdapter;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.submodule.CustomBarController;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.delmazza.adapter.PickUpTimeSliderAdapter;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.plugin.context.IContextContainer;

import java.util.List;
import java.util.Map;

public class CommandPayementModuleView extends SliderBlankPageWithMapModuleView {

    private static final String TAG = CommandPayementModuleView.class.getName();

    /**
     * Half-second duration constant for animations.
     */
    private static final long ANIMATION_DURATION = 500;

    /**
     * View tag used to find the next-step buttons in the page's element container.
     */
    public static final String NEXT_BUTTON_TAG = "NEXT_BUTTON";

    public CommandPayementModuleView(IMobyActivity context, BlankPageModuleVo listModuleVo, MobyController.PageLayoutManager pageLayoutManager) {
        super(context, listModuleVo, pageLayoutManager);

    }

    @Override
    public boolean draw() {
        boolean draw = super.draw();
        if (draw) {
            // Bar locking and button hiding run only after a successful draw, when the custom bar
            // exists.
            hideButtonNext();
        }
        return draw;
    }

    @Override
    protected Integer getLatLonFieldId() {
        return Store.LATLON_FIELD_ID;
    }

    @Override
    protected MKSliderPluginAdapter getRecyclerViewAdapter(MBVCollectionElementView element) {
        PickUpTimeSliderAdapter adapter = new PickUpTimeSliderAdapter(this);
        // The adapter shares the slider element's content and child template, so items render like
        // the element's own children.
        adapter.content = element.content;
        adapter.sliderChild = element.sliderChild;
        return adapter;
    }

    @Override
    protected MKSliderPluginAdapter getFullRecyclerViewAdapter(MBVCollectionElementView element) {
        PickUpTimeSliderAdapter adapter = new PickUpTimeSliderAdapter(this);
        adapter.content = element.content;
        adapter.sliderChild = element.sliderChild;
        // The full-screen variant also copies the element's child size.
        adapter.height = element.childHeight;
        adapter.width = element.childWidth;
        return adapter;
    }

    protected void hideButtonNext() {
        hideButtonNext(false);
    }

    /**
     * Sets enabled and clickable on the view and, recursively, on every descendant; for example, a
     * group holding two buttons ends up with the group and both buttons disabled.
     */
    public static void enableDisableView(View view, boolean enabled) {

            view.setEnabled(enabled);
            view.setClickable(enabled);

        if ( view instanceof ViewGroup ) {
            ViewGroup group = (ViewGroup)view;

            for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
        return;
    }

    protected void hideButtonNext(boolean animate) {
        ViewGroup customBarContainer = getCustomBarContainer();
        if (customBarContainer == null) {
            Log.e(TAG, "hideButtonNext: customBarContainer null ...");
            return;
        }
        // The bar is dimmed and disabled as a whole; publish restores alpha 1 and re-enables it
        // once a payment mode is present.
        customBarContainer.setAlpha(0.3f);
        enableDisableView(customBarContainer, false);
        // Next buttons are looked up in this page's element container, not in the custom bar, and
        // each one found is hidden.
        List<ElementViewInterface> views = findViewWithTag(getElementContainer(), NEXT_BUTTON_TAG);
        for (ElementViewInterface elementViewInterface : views) {
            elementViewInterface.hideElement(true);
        }
    }

    public void showButtonNext(boolean animate, AnimatorListenerAdapter animatorListenerAdapter) {
        try {
            // The context flag is written before the bar check, so it is set even when the custom
            // bar cannot be found.
            ContextUtils.putInContext(getMobyContext().getContentAccessor(), "horaireisselected", true);
        } catch (ContextOperationException e) {
            e.printStackTrace();
        }

        ViewGroup customBarContainer = getCustomBarContainer();
        if (customBarContainer == null) {
            Log.e(TAG, "hideButtonNext: customBarContainer null ...");
            return;
        }
        // Only the next buttons are revealed here; the bar's alpha and enabled state are left for
        // publish to restore.
        List<ElementViewInterface> views = findViewWithTag(getElementContainer(), NEXT_BUTTON_TAG);
        for (ElementViewInterface elementViewInterface : views) {
            elementViewInterface.hideElement(false);
        }
        refreshDisplay();
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> content, IContextContainer publisher) {
        // After the superclass handles the event, the bar is unlocked whenever paymentmode has any
        // non-null value; read errors are printed and leave the bar as it was.
        super.publish(context, event, content, publisher);


        try {
            Object paymentMode = ContextUtils.getValueInContext(getMobyContext().getContentAccessor(), "paymentmode");
            if (paymentMode != null) {
                ViewGroup customBarContainer = getCustomBarContainer();
                if (customBarContainer == null) {
                    Log.e(TAG, "hideButtonNext: customBarContainer null ...");
                    return;
                }
                customBarContainer.setAlpha(1f);
                enableDisableView(customBarContainer, true);
            }
        } catch (ContextOperationException e) {
            e.printStackTrace();
        }

    }

    public void showButtonNext(AnimatorListenerAdapter animatorListenerAdapter) {
        showButtonNext(true, animatorListenerAdapter);
    }

    public void showButtonNext() {
        showButtonNext(true, null);
    }

    /**
     * Returns the custom bar's element container, or null with a log line when either the bar or
     * its container is missing.
     */
    private ViewGroup getCustomBarContainer() {
        CustomBarController customBar = getCustomBar();
        if (customBar == null) {
            Log.e(TAG, "hideButtonNext: customBar null ...");
            return null;
        }
        ViewGroup elementContainer = customBar.getElementContainer();
        if (elementContainer == null) {
            Log.e(TAG, "hideButtonNext: customBarContainer null ...");
            return null;
        }
        return elementContainer;
    }

    @Override
    protected String getMapElementUid() {
        // Tag of the map element on this page.
        return "065078A4-D2D1-B3E7-4E00-3372B9645E0A";
    }

    protected void hideButtonNext(boolean animate, AnimatorListenerAdapter animatorListenerAdapter) {}
}
