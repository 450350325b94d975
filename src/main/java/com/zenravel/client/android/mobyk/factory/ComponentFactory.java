/*
 * Turns page description objects into Android views: a bar controller, an empty-state controller
 * and one view per element. An element view is made by reflection when the element names a class
 * in "customClass"; otherwise it is chosen by the element's type. Either way, it then gets a
 * state-dependent background and, if the element has tap scripts, a click listener that runs them
 * through the ActionProxy in the module's context. Reflection failures are rethrown as
 * IllegalStateException.
 */
package com.zenravel.client.android.mobyk.factory;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.elements.ChildElementVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.ComboBoxElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.modules.submodules.SubHeaderModuleVo;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.utils.ElementUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ComboBoxElementView;
import com.zenravel.client.android.mobyk.view.element.FooterNavElementView;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.submodule.CustomBarController;
import com.zenravel.client.android.mobyk.view.module.submodule.EmptyController;
import com.zenravel.core.ui.view.element.ChildElementView;
import com.zenravel.core.ui.view.element.ImageElementView;
import com.zenravel.core.ui.view.element.InputFieldElementView;
import com.zenravel.core.ui.view.element.LabelElementView;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Builds the parts of a page: its bar, its empty-state view and the view of each element (of the
 * class its "customClass" names, else of its type), with its background in each state and its tap
 * script.
 */
public class ComponentFactory {

    /**
     * The factory has no fields, so one instance serves every caller.
     */
    private static final ComponentFactory INSTANCE = new ComponentFactory();

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The bar of the class the app package names in its "customClass", else a plain one.
     */
    public CustomBarController getSubHeaderView(IMobyActivity context, SubHeaderModuleVo subHeaderVo) {
        // One new layout manager for each bar built, passed to the plain class and to a custom
        // class alike.
        MobyController.RelativeLayoutPageManager layoutManager = new MobyController.RelativeLayoutPageManager();
        if (subHeaderVo.getCustomClass() == null) {
            return new CustomBarController<>(context, subHeaderVo, layoutManager);
        }
        try {
            // The named class must have a public constructor taking exactly (IMobyActivity,
            // SubHeaderModuleVo, PageLayoutManager); a missing class or constructor, or a failing
            // constructor, ends in IllegalStateException.
            return (CustomBarController) Class.forName(subHeaderVo.getCustomClass())
                    .getConstructor(IMobyActivity.class, SubHeaderModuleVo.class, MobyController.PageLayoutManager.class)
                    .newInstance(context, subHeaderVo, layoutManager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Bar class " + subHeaderVo.getCustomClass() + " unusable", e);
        }
    }

    public EmptyController getEmptyView(IMobyActivity context, ModuleVo emptyVo) {
        return new EmptyController(context, emptyVo);
    }

    public View getElementView(final IMobyActivity context, final MobyController<?> module, ElementVo element) {
        View view;
        // A named class takes precedence over the element's type.
        if (element.getCustomClass() != null) {
            view = getCustomElementView(context, element);
        } else {
            switch (element.getType()) {
                case LABEL:
                    view = new LabelElementView(context, (LabelElementVo) element);
                    break;
                case INPUT_FIELD:
                    view = new InputFieldElementView(context, (InputFieldElementVo) element);
                    break;
                case IMAGE:
                    view = new ImageElementView(context, element);
                    break;
                case COMBO_BOX:
                    view = new ComboBoxElementView(context, (ComboBoxElementVo) element);
                    break;
                case CHILD:
                    view = new ChildElementView(context, (ChildElementVo) element);
                    break;
                case FOOTER_TAB:
                    // This case casts the module to FooterController, so footer tabs must belong
                    // to a footer module.
                    view = new FooterNavElementView(context, (FooterNavElementVo) element, (FooterController) module);
                    break;
                default:
                    // RECT, and any type without its own case, gets a plain rectangle view.
                    view = new RectElementView(context, element);
                    break;
            }
        }
        // Set on every element view, custom or built-in, replacing any background its constructor
        // set.
        view.setBackground(getBackground(context, element));
        // Only the ON_CLICK scripts are wired here; an element without them gets no click
        // listener.
        final List<MacroScriptVo> onClick = element.getEvents().get(EventTypeEnum.ON_CLICK.getValue());
        if (onClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // The ActionProxy is looked up at tap time, not when the view is built, so it
                    // only has to be registered by then.
                    ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
                    // The scripts run with the view context of the module that holds the element.
                    actionProxy.executeScript(context, onClick, null, module.getViewContext());
                }
            });
        }
        return view;
    }

    /**
     * The view of the class the element names in its "customClass": a View whose constructor
     * takes the activity and an element of the element's type (or a parent type).
     */
    private View getCustomElementView(IMobyActivity context, ElementVo element) {
        try {
            for (Constructor<?> constructor : Class.forName(element.getCustomClass()).getConstructors()) {
                Class<?>[] parameters = constructor.getParameterTypes();
                // Takes the first constructor with two parameters that accept the activity and the
                // element by their runtime types, so a constructor may declare a parent type of
                // either. The order of getConstructors is not specified, so with several matches
                // the choice is not fixed.
                if (parameters.length == 2 && parameters[0].isInstance(context) && parameters[1].isInstance(element)) {
                    return (View) constructor.newInstance(context, element);
                }
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            // ClassCastException is caught for the cast to View, thrown when the named class is
            // not a View.
            throw new IllegalStateException("Element class " + element.getCustomClass() + " unusable", e);
        }
        // Reached when the class loads but none of its public constructors fits.
        throw new IllegalStateException("No constructor for element " + element.getUid() + " in " + element.getCustomClass());
    }

    private Drawable getBackground(IMobyActivity context, ElementVo element) {
        // The element's width and height go through SizeUtils for the current context, and every
        // state's drawable is built at that size.
        int width = SizeUtils.getOptimalWidth(context.getContext(), element.getWidth());
        int height = SizeUtils.getOptimalHeight(context.getContext(), element.getHeight());
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. Pressed therefore wins over
        // selected when both hold, and the empty set, which matches every state, must stay last as
        // the default.
        states.addState(new int[]{android.R.attr.state_pressed},
                new LayerDrawable(ElementUtils.getBackgroundPressedDrawableArrayElement(context, element, width, height)));
        states.addState(new int[]{android.R.attr.state_selected},
                new LayerDrawable(ElementUtils.getBackgroundSelectedDrawableArrayElement(context, element, width, height)));
        states.addState(new int[]{}, ElementUtils.getBackgroundDrawableElement(context, element, width, height));
        return states;
    }
}
