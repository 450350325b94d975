/*
 * Builds and runs the body area of a page: a RelativeLayout body container placed inside the base
 * view, an optional custom bar pinned to the top or bottom, and an optional empty view shown
 * inside the body when a result has no entries. draw() builds these once, in a fixed order: the
 * bar, then the body container with a margin equal to the bar height, then the stored bar
 * visibility applied without animation. Entities are fetched through a LOAD_MOBYT command built
 * from the stored request. A response is kept only while this body is still the active one; it is
 * then passed through the context mappings and handed to the root activity. Lifecycle events
 * (ON_APPEAR, ON_PRELOAD_VIEW, ON_LOAD_VIEW) go to the body, then the bar, then the empty view,
 * and the viewIsAppear and viewIsInit flags stop them from repeating until those flags are reset.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.enums.CommandEnum;
import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.factory.CommandFactory;
import com.zenravel.client.android.mobyk.factory.ComponentFactory;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.MediaDescriptorVo;
import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.commons.ContextMapping;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.entity.EntitiesCommandResult;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.MobytListVo;
import com.zenravel.client.android.mobyk.object.entity.request.RequestParamsVo;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.object.proxy.ResponseVo;
import com.zenravel.client.android.mobyk.services.requestManager.media.IMediaLoaderManager;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.IntentUtils;
import com.zenravel.client.android.mobyk.utils.ModuleUtils;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.element.IImageElementView;
import com.zenravel.client.android.mobyk.view.module.header.IBodyController;
import com.zenravel.client.android.mobyk.view.module.submodule.CustomBarController;
import com.zenravel.client.android.mobyk.view.module.submodule.EmptyController;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.context.SimpleContext;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.ScopeTypeEnum;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.path.utils.PathHelper;
import com.zenravel.plugin.proxy.Command;
import com.zenravel.plugin.proxy.CommandListener;
import com.zenravel.plugin.proxy.SimpleCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represent base class for all Entities View.
 *
 */
public abstract class BodyController<T extends ViewGroup> extends MobyController<T> implements IBodyController {
    /**
     * Log tag used when a context mapping cannot be written in refreshCurrentContextMapping.
     */
    private static final String TAG = "BodyView";
    /**
     * Created once by drawBodyContainer and added to the base view; its top or bottom margin is
     * set to the custom bar height. Code such as addEmptyView, the hide and reveal listeners and
     * the orientation handlers dereferences it, so draw must run before them.
     */
    protected RelativeLayout bodyContainer;

    /**
     * Empty view.
     */
    protected EmptyController empty;

    /**
     * Stays null until drawSubHeaderInView creates it, and only when hasCustomBar is true; every
     * hide, reveal and refresh path returns early or skips work while it is null.
     */
    protected CustomBarController mCustombar;
    protected IEntitiesResult mobyts = null;

    /**
     * The command currently in flight, if any; clearOldRequest detaches its listener before a new
     * command replaces it.
     */
    protected SimpleCommand mEntitiesCommand;
    /**
     * Keyed by selected mobyt uid; getActualCellContext fills it lazily with one CELL-scoped
     * context per uid.
     */
    protected Map<String, IContextContainer> cellContext = new HashMap<String, IContextContainer>();
    /**
     * Must be set through setRequest before loading; while it is null, loadEntities and
     * loadNextEntities do nothing and return false.
     */
    private RequestParamsVo mRequest;
    /**
     * Wanted visibility of the custom bar. It starts true, so the first draw reveals the bar;
     * changeCustombarState acts only when the value changes.
     */
    private boolean mCustomBarState = true;
    /**
     * Set by addEmptyView even when the module has no emptyVo, and cleared by removeEmptyView;
     * read through emptyViewIsEnabled.
     */
    boolean mHasEmptyView = false;
    /**
     * Gates ON_APPEAR in bodyWillBeReady. It is set there and cleared when the base view is
     * detached from its window, so each new attachment can publish ON_APPEAR again.
     */
    private boolean viewIsAppear = false;
    /**
     * Set only by notifyBodyModuleIsLoaded and cleared by refresh and refreshDisplay. While it is
     * false, each bodyWillBeReady call publishes ON_PRELOAD_VIEW.
     */
    private boolean viewIsInit = false;

    /**
     * Before building anything, moves a safe-area tag from the body module to its sub header when
     * the bar sits on that same edge. The bar then absorbs the inset instead of the body:
     * getCustomBarHeight reads $SAFE_AREA_TOP from the bar module.
     */
    public BodyController(IMobyActivity context, BodyModuleVo moduleVo, PageLayoutManager<T> viewManager) {
        super(context, moduleVo, viewManager);

        //correct position Top
        if (moduleVo.getTags().contains("$SAFE_AREA_TOP") && moduleVo.subHeaderVo.getPosition().equals("top")) {
            // The tag is moved rather than copied, so the inset is counted once, on the bar only.
            moduleVo.getTags().remove("$SAFE_AREA_TOP");
            moduleVo.subHeaderVo.getTags().add("$SAFE_AREA_TOP");
        }
        //correct position Bottom
        if (moduleVo.getTags().contains("$SAFE_AREA_BOTTOM") && moduleVo.subHeaderVo.getPosition().equals("bottom")) {
            moduleVo.getTags().remove("$SAFE_AREA_BOTTOM");
            moduleVo.subHeaderVo.getTags().add("$SAFE_AREA_BOTTOM");
        }
        // Only detachment matters here; clearing viewIsAppear makes the next bodyWillBeReady
        // publish ON_APPEAR again after the page is shown anew.
        getBaseView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                viewIsAppear = false;
            }
        });

    }

    /**
     * Private cast of the shared module field; returns the same object as getBodyModule.
     */
    private BodyModuleVo getBodyModuleVo() {
        return (BodyModuleVo) module;
    }

    /**
     * Recomputes the bar height and applies it to the bar view and, as a margin, to the body
     * container. It does nothing until the bar view has a parent. Any position other than "bottom"
     * is treated as top. For example, a height of 120 px with a top bar gives the bar height 120
     * and a body topMargin of 120.
     */
    public void refreshCustomBarHeight() {
        if (hasCustomBar()) {
            if (mCustombar != null && mCustombar.getBaseView().getParent() != null) {


                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) mCustombar.getBaseView().getLayoutParams();
                custombarlp.height = getCustomBarHeight();
                mCustombar.getBaseView().setLayoutParams(custombarlp);

                RelativeLayout.LayoutParams bodylp = (RelativeLayout.LayoutParams) bodyContainer.getLayoutParams();
                int customBarHeight = getCustomBarHeight();

                if (!getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
                    bodylp.topMargin = customBarHeight;
                } else {
                    bodylp.bottomMargin = customBarHeight;
                }

                bodyContainer.setLayoutParams(bodylp);
            }
        }

    }

    /**
     * Creates the bar only while mCustombar is null, so repeated calls do nothing. The bar spans
     * the screen width and is as tall as getCustomBarHeight. It is added to the given view, drawn,
     * and then filled by passing a null entity to updateMobytContentOfView.
     */
    protected void drawSubHeaderInView(RelativeLayout superView) {
        if (hasCustomBar() && mCustombar == null) {
            mCustombar = ComponentFactory.getInstance().getSubHeaderView(getMobyContext(), getBodyModuleVo().subHeaderVo);

            //Build Layout for CustomBar
            RelativeLayout.LayoutParams cblp = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), getCustomBarHeight());
            // Only a bottom bar needs a rule; a top bar keeps RelativeLayout's default placement
            // at the parent's top edge.
            if (mCustombar.getSubheaderModuleVo().getPosition().equals("bottom")) {
                cblp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                cblp.bottomMargin = 0;
            }
            superView.addView(mCustombar.getBaseView(), cblp);
            mCustombar.draw();
            mCustombar.updateMobytContentOfView(mCustombar.getElementContainer(), null);

            // With $CUSTOMBAR_ADJUST on the body, every bar element is found by its uid tag and
            // moved down by the status bar height. Elements tagged $CUSTOMBAR_ADJUST_BG_ELT grow
            // taller instead, so they also cover the status bar strip. Each element view must
            // exist in the bar's container, because the lookup result is used directly.
            if (module.getTags().contains("$CUSTOMBAR_ADJUST")) {
                for (ElementVo evo : mCustombar.getModule().getElements()) {
                    View view = this.mCustombar.getElementContainer().findViewWithTag(evo.getUid());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    if (evo.getTags().contains("$CUSTOMBAR_ADJUST_BG_ELT")) {
                        // For example, with a 72 px status bar, an 80 px background element
                        // becomes 152 px tall, while a plain element with topMargin 10 gets
                        // topMargin 82. This matches the extra status bar height that
                        // getCustomBarHeight adds for the same tag.
                        mlp.height += SizeUtils.getStatusBarHeight(getContext());
                    } else {
                        mlp.topMargin += SizeUtils.getStatusBarHeight(getContext());
                    }
                    view.setLayoutParams(mlp);

                }
            }
        }
    }

    /**
     * Starts from SizeUtils.getOptimalHeight of the sub header's declared height and adds the
     * status bar height when the body has $CUSTOMBAR_ADJUST or the bar module has $SAFE_AREA_TOP.
     * For example, an optimal height of 150 and a 72 px status bar give 222. It reads the bar
     * module's tags, so mCustombar must already exist when the first condition is false.
     */
    public int getCustomBarHeight() {
        int height = SizeUtils.getOptimalHeight(getContext(), getBodyModuleVo().subHeaderVo.getHeight());
        if (module.getTags().contains("$CUSTOMBAR_ADJUST") || getCustomBar().getModule().getTags().contains("$SAFE_AREA_TOP")) {
            height += SizeUtils.getStatusBarHeight(getContext());
        }
        if (getCustomBar().getModule().getTags().contains("$SAFE_AREA_BOTTOM")) {
        }

        return height;
    }


    /**
     * Runs a 300 ms animation on the scrollable view. Each frame sets its top margin and the bar's
     * height to the full height minus the elapsed share, and reapplies only the scrollable view's
     * params. The listener's onAnimationEnd then sets the final layout.
     */
    protected void animateHideTopCustomBar(final ViewGroup scrollableView, final ViewGroup customBar, Animation.AnimationListener animListener) {
        final int heightCustomBar = getCustomBarHeight();
        RelativeLayout.LayoutParams customBarLayoutParams = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
        RelativeLayout.LayoutParams customBarContainerLayoutParams = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
        // Reapplies the current params unchanged, which requests a layout before the animation
        // begins.
        scrollableView.setLayoutParams(customBarContainerLayoutParams);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
                // With a height of 120 and an interpolated time of 0.25, the product 30 is
                // truncated to an int and the margin becomes 90; at 1.0 it reaches 0.
                lp.topMargin = heightCustomBar - (int) (heightCustomBar * interpolatedTime);
                custombarlp.height = heightCustomBar - (int) (heightCustomBar * interpolatedTime);
                scrollableView.setLayoutParams(lp);
            }
        };
        a.setDuration(300);
        a.setAnimationListener(animListener);
        scrollableView.startAnimation(a);
    }


    /**
     * Bottom variant of the hide animation: over 300 ms, only the scrollable view's bottom margin
     * shrinks each frame. The bar's own height is zeroed afterwards by the listener passed from
     * hideBottomCustomBar.
     */
    protected void animateHideBottomCustomBar(final ViewGroup scrollableView, final ViewGroup customBar, Animation.AnimationListener animListener) {
        final int heightCustomBar = getCustomBarHeight();
        RelativeLayout.LayoutParams customBarLayoutParams = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
        RelativeLayout.LayoutParams customBarContainerLayoutParams = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
        scrollableView.setLayoutParams(customBarContainerLayoutParams);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
                // With a height of 120 at an interpolated time of 0.5, the bottom margin is 60.
                lp.bottomMargin = heightCustomBar - (int) (heightCustomBar * interpolatedTime);
                scrollableView.setLayoutParams(lp);
            }
        };
        a.setDuration(300);
        a.setAnimationListener(animListener);
        scrollableView.startAnimation(a);
    }

    /**
     * Top reveal, the reverse of the hide: over 300 ms the body's top margin and the bar's height
     * grow from 0 toward the full bar height, and the listener then writes the exact final values.
     */
    protected void animateRevealTopCustomBar(final ViewGroup scrollableView, final ViewGroup customBar, Animation.AnimationListener animListener) {

        final int heightCustomBar = getCustomBarHeight();
        RelativeLayout.LayoutParams customBarLayoutParams = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
        RelativeLayout.LayoutParams customBarContainerLayoutParams = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
        scrollableView.setLayoutParams(customBarContainerLayoutParams);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
                // With a height of 120 at an interpolated time of 0.5, the margin and the bar
                // height are both 60.
                lp.topMargin = (int) (heightCustomBar * interpolatedTime);

                custombarlp.height = (int) (heightCustomBar * interpolatedTime);
                scrollableView.setLayoutParams(lp);
            }
        };
        a.setDuration(300);
        a.setAnimationListener(animListener);
        scrollableView.startAnimation(a);

    }

    /**
     * Bottom reveal: over 300 ms the body's bottom margin grows from 0 to the bar height, and the
     * bar's unchanged params are reapplied each frame. The bar height itself is set by the end
     * listener in revealBottomCustomBar.
     */
    protected void animateRevealBottomCustomBar(final ViewGroup scrollableView, final ViewGroup customBar, Animation.AnimationListener animListener) {

        final int heightCustomBar = getCustomBarHeight();
        RelativeLayout.LayoutParams customBarLayoutParams = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
        RelativeLayout.LayoutParams customBarContainerLayoutParams = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
        scrollableView.setLayoutParams(customBarContainerLayoutParams);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) customBar.getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollableView.getLayoutParams();
                lp.bottomMargin = (int) (heightCustomBar * interpolatedTime);
                scrollableView.setLayoutParams(lp);

                customBar.setLayoutParams(custombarlp);

            }
        };
        a.setDuration(300);
        a.setAnimationListener(animListener);
        scrollableView.startAnimation(a);

    }

    /**
     * The listener holds the hidden end state: bar height and topMargin 0, and body topMargin 0
     * with MATCH_PARENT height. The non-animated path calls the same listener directly, so both
     * paths end in the same layout.
     */
    private void hideTopCustomBar(boolean animate) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) mCustombar.getBaseView().getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyContainer.getLayoutParams();
                custombarlp.topMargin = 0;
                custombarlp.height = 0;

                lp.topMargin = 0;
                lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

                mCustombar.getBaseView().setLayoutParams(custombarlp);
                bodyContainer.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        // The listener is only built before this check; its callback dereferences mCustombar, so
        // it must never run while the bar is null.
        if (mCustombar == null) return;
        if (animate) {
            animateHideTopCustomBar(bodyContainer, getCustomBar().getBaseView(), animationListener);

        } else {
            // A null animation is passed here; the callback never reads its argument.
            animationListener.onAnimationEnd(null);
        }
    }

    /**
     * Hidden end state for a bottom bar: body bottomMargin 0 and bar height 0, with
     * ALIGN_PARENT_BOTTOM set again so the collapsed bar stays pinned to the bottom edge.
     */
    private void hideBottomCustomBar(boolean animate) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) mCustombar.getBaseView().getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyContainer.getLayoutParams();

                lp.bottomMargin = 0;
                custombarlp.height = 0;
                custombarlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mCustombar.getBaseView().setLayoutParams(custombarlp);
                bodyContainer.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        if (mCustombar == null) return;
        if (animate) {
            animateHideBottomCustomBar(bodyContainer, getCustomBar().getBaseView(), animationListener);

        } else {
            animationListener.onAnimationEnd(null);
        }
    }

    /**
     * Chooses the bottom or top variant from the sub header position; any value other than
     * "bottom" counts as top, the same rule used by drawBodyContainer and refreshCustomBarHeight.
     */
    private void hideCustombar(boolean animate) {
        if (mCustombar == null) return;
        if (getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
            hideBottomCustomBar(animate);
        } else {
            hideTopCustomBar(animate);
        }
    }

    /**
     * Shown end state for a top bar: the bar height and the body topMargin both equal
     * getCustomBarHeight, read again when the animation ends, and the bar topMargin is reset to 0.
     */
    private void revealTopCustomBar(boolean animate) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) mCustombar.getBaseView().getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyContainer.getLayoutParams();
                custombarlp.topMargin = 0;
                custombarlp.height = getCustomBarHeight();

                lp.topMargin = getCustomBarHeight();
                lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

                mCustombar.getBaseView().setLayoutParams(custombarlp);
                bodyContainer.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        if (mCustombar == null) return;
        if (animate) {
            animateRevealTopCustomBar(bodyContainer, getCustomBar().getBaseView(), animationListener);

        } else {
            animationListener.onAnimationEnd(null);
        }
    }

    /**
     * Shown end state for a bottom bar: the bar height and the body bottomMargin both equal
     * getCustomBarHeight, and the body height is MATCH_PARENT.
     */
    private void revealBottomCustomBar(boolean animate) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams custombarlp = (RelativeLayout.LayoutParams) mCustombar.getBaseView().getLayoutParams();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyContainer.getLayoutParams();
                custombarlp.height = getCustomBarHeight();

                lp.bottomMargin = getCustomBarHeight();
                lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;

                mCustombar.getBaseView().setLayoutParams(custombarlp);
                bodyContainer.setLayoutParams(lp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        if (mCustombar == null) return;
        if (animate) {
            animateRevealBottomCustomBar(bodyContainer, getCustomBar().getBaseView(), animationListener);

        } else {
            animationListener.onAnimationEnd(null);
        }
    }

    /**
     * Same position dispatch as hideCustombar, toward the shown state.
     */
    private void revealCustombar(boolean animate) {
        if (mCustombar == null) return;
        if (getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
            revealBottomCustomBar(animate);
        } else {
            revealTopCustomBar(animate);
        }
    }

    /**
     * Applies the stored mCustomBarState to the views. draw calls it without animation, so a
     * hidden state set through changeCustombarState before drawing still takes effect once the
     * views exist.
     */
    private void refreshCustomBarDisplay(boolean animate) {
        if (mCustombar == null) return;
        if (mCustomBarState) {
            revealCustombar(animate);
        } else {
            hideCustombar(animate);
        }
    }

    /**
     * Ignores a request that matches the current state, so repeated calls never restart an
     * animation. For example, with the state true, (true, true) does nothing, while (false, true)
     * stores false and animates the hide. The state is stored even when the bar does not exist
     * yet.
     */
    public void changeCustombarState(boolean show, boolean animate) {
        if (show != mCustomBarState) {
            mCustomBarState = show;
            if (show) {
                revealCustombar(animate);
            } else {
                hideCustombar(animate);
            }
        }

    }

    /**
     * @return the mCustombar
     */
    @Override
    public CustomBarController getCustomBar() {
        return mCustombar;
    }

    /**
     * Send true if the view has Custom Bar.
     *
     * @return true if the view has Custom Bar
     */
    public boolean hasCustomBar() {
        // Both the module flag and a non-null sub header object are required.
        return getBodyModuleVo().hasSubHeader() && (getBodyModuleVo().subHeaderVo != null);
    }

    public boolean hasFooter() {
        // False when the module or its tags are null, or when the tags contain $NOFOOTER; true
        // otherwise.
        return !(getBodyModule() == null || getBodyModule().getTags() == null || getBodyModule().getTags().contains("$NOFOOTER"));
    }

    /**
     * Send header type for this association.
     *
     * @return header type for this association
     */
    public HeaderType getHeaderType() {
        // $NOHEADER is checked first, so it wins over the alpha tags. A null module, or tags
        // without any of these values, gives DEFAULT.
        if (getBodyModule() != null) {
            if (getBodyModule().getTags().contains("$NOHEADER")) {
                return HeaderType.INVISIBLE;
            } else if (getBodyModule().getTags().contains("$TAG_HEADER_BG_ALPHA_ZERO") ||
                    getBodyModule().getTags().contains("HEADER_ALPHA")) {
                return HeaderType.TRANSPARENT_BG;
            }
        }
        return HeaderType.DEFAULT;
    }

    /**
     * Creates the body container once, full size, with a top or bottom margin equal to the bar
     * height when a bar exists. The module background is drawn into the background container when
     * there is one, otherwise into the base view, and the container is then added to the base
     * view.
     */
    private void drawBodyContainer() {
        if (bodyContainer == null) {
            bodyContainer = new RelativeLayout(this.getContext());

            RelativeLayout.LayoutParams bodylp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (hasCustomBar()) {
                int customBarHeight = getCustomBarHeight();

                if (!getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
                    bodylp.topMargin = customBarHeight;
                } else {
                    bodylp.bottomMargin = customBarHeight;
                }
            }
            if (getBackgroundContainer() != null) {
                ModuleUtils.drawBgInView(getMobyContext(), getModule(), getBackgroundContainer());
            } else {
                ModuleUtils.drawBgInView(getMobyContext(), getModule(), getBaseView());
            }
            // draw adds the bar first, so this container is the later child; the margin keeps the
            // two from overlapping.
            getBaseView().addView(bodyContainer, bodylp);
        }


    }

    /**
     * Lays out the bar and the body for an explicit width and height. A bottom bar is placed with
     * a topMargin of height minus its optimal height. The body gets the screen width, a height
     * reduced by the bar height, and a top margin only for a top bar. For example, with a height
     * of 1000 and a top bar of 120, the body is 880 tall with topMargin 120; with a bottom bar it
     * is 880 tall with topMargin 0.
     */
    @Deprecated
    public void resizeBodyModule(int width, int height) {
        int customBarHeight = 0;
        if (mCustombar != null) {
            //Build Layout for CustomBar
            RelativeLayout.LayoutParams cblp = new RelativeLayout.LayoutParams(width, getCustomBarHeight());
            if (mCustombar.getSubheaderModuleVo().getPosition().equals("bottom")) {
                cblp.topMargin = height - SizeUtils.getOptimalHeight(getContext(), mCustombar.getSubheaderModuleVo().getHeight());
            }
            mCustombar.getBaseView().setLayoutParams(cblp);
        }
        int customBarMargin = 0;
        if (hasCustomBar()) {
            customBarHeight = getCustomBarHeight();
            if (!getBodyModule().subHeaderVo.getPosition().equals("bottom")) {
                customBarMargin = customBarHeight;
            } else {
                customBarMargin = 0;
            }
        }

        if (bodyContainer != null) {
            RelativeLayout.LayoutParams bodylp = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), height - customBarHeight);
            bodylp.topMargin = customBarMargin;
            bodyContainer.setLayoutParams(bodylp);
        }
    }

    /**
     * Builds the view only on the first call, guarded by isDraw, and returns true only then. The
     * order matters: drawBodyContainer sizes its margin with getCustomBarHeight, which reads the
     * bar module, and refreshCustomBarDisplay needs both the bar and the body container.
     */
    @Override
    public boolean draw() {
        if (!isDraw) {
            isDraw = true;
            drawSubHeaderInView(this.getBaseView());
            drawBodyContainer();
            refreshCustomBarDisplay(false);
            return true;
        }
        return false;
    }


    /**
     * @return true if an empty view is active
     */
    public boolean emptyViewIsEnabled() {
        return mHasEmptyView;
    }

    /**
     * Sets the view to GONE instead of removing it, so addEmptyView can reuse the same instance
     * later.
     */
    protected void removeEmptyView() {
        if (empty != null) {
            empty.getBaseView().setVisibility(View.GONE);
        }
        mHasEmptyView = false;
    }


    /**
     * Builds the empty view on first use from emptyVo, full size inside bodyContainer, so draw
     * must have run first. Each call then makes it visible and reloads its user content from the
     * current profile. Without an emptyVo nothing is shown, but mHasEmptyView is still set.
     */
    protected void addEmptyView() {
        if (getBodyModuleVo().emptyVo != null) {
            if (empty == null) {
                empty = ComponentFactory.getInstance().getEmptyView(getMobyContext(), getBodyModuleVo().emptyVo);

                RelativeLayout.LayoutParams emptylp =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bodyContainer.addView(empty.getBaseView(), emptylp);
                empty.setParentBodyModule(this);
                empty.draw();
                empty.updateMobytContentOfView(empty.getElementContainer(), null);
            }
            empty.getBaseView().setVisibility(View.VISIBLE);
            empty.initUserContent(getMobyContext().getAuthenticateService().getProfile());
        }
        mHasEmptyView = true;
    }

    /**
     * A null result clears the selection and hides the empty view. A result with entries hides it,
     * and only a non-null result with current size 0 shows it. For example, size 0 calls
     * addEmptyView and size 3 calls removeEmptyView. The result is then passed on to the bar.
     */
    @Override
    public void updateViewWithEntities(IEntitiesResult result) {
        if (result == null) {
            setSelectedMobyt(null);
        }
        if (result == null || result.getCurrentSize() != 0) {
            removeEmptyView();
        } else {
            //result != null
            addEmptyView();
        }
        if (mCustombar != null) {
            mCustombar.updateViewWithEntities(result);
        }
    }

    /**
     * Forwards the profile to the bar and the empty view after the base class handles this
     * controller.
     */
    @Override
    public void initUserContent(MurUserVo profile) {
        super.initUserContent(profile);
        if (mCustombar != null) {
            mCustombar.initUserContent(profile);
        }
        if (empty != null) {
            empty.initUserContent(profile);
        }
    }

    /**
     * Each child is refreshed in its own element container; the given view applies only to the
     * base class call.
     */
    @Override
    public void updateContextContentOfView(ViewGroup mobytView) {
        super.updateContextContentOfView(mobytView);
        if (mCustombar != null) {
            mCustombar.updateContextContentOfView(mCustombar.getElementContainer());
        }
        if (empty != null) {
            empty.updateContextContentOfView(empty.getElementContainer());
        }
    }


    /**
     * Returns false by default; subclasses may override it.
     */
    public boolean allowOrientationChange() {
        return false;
    }


    /**
     * Select a previous Mobyt in the list.
     */
    public void selectPreviousMobyt() {
        throw new UnsupportedOperationException();
    }


    /**
     * Select a next Mobyt in the list.
     */
    public void selectNextMobyt() {
        throw new UnsupportedOperationException();

    }

    /**
     * Publishes ON_APPEAR once per attachment and ON_PRELOAD_VIEW on every call until
     * notifyBodyModuleIsLoaded sets viewIsInit. Each event goes to the body, then the bar, then
     * the empty view, each with its own parameter map. The map holds "current_body" and holds
     * "previous_body" only when a previous body exists.
     */
    public void bodyWillBeReady() {
        if (!viewIsAppear) {
            viewIsAppear = true;

            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_APPEAR, this);
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null) {
                parameters.put("previous_body", getMobyContext().getPreviousBodyModule());
            }

            publish(getMobyContext(), moduleEvent, parameters);

            if (getCustomBar() != null) {
                ModuleEvent moduleEventCustomBar = new ModuleEvent(EventTypeEnum.ON_APPEAR, getCustomBar());
                Map<String, Object> parametersCustomBar = new HashMap<String, Object>();
                parametersCustomBar.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null) {
                    parametersCustomBar.put("previous_body", getMobyContext().getPreviousBodyModule());
                }
                getCustomBar().publish(getMobyContext(), moduleEventCustomBar, parametersCustomBar);
            }

            if (getEmpty() != null) {
                ModuleEvent moduleEventEmpty = new ModuleEvent(EventTypeEnum.ON_APPEAR, getEmpty());
                Map<String, Object> parametersEmpty = new HashMap<String, Object>();
                parametersEmpty.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null) {
                    parametersEmpty.put("previous_body", getMobyContext().getPreviousBodyModule());
                }
                getEmpty().publish(getMobyContext(), moduleEventEmpty, parametersEmpty);
            }
        }
        // viewIsInit is not set here, so the preload events repeat on later calls until the load
        // notification arrives.
        if (!viewIsInit) {
            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, this);
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null) {
                parameters.put("previous_body", getMobyContext().getPreviousBodyModule());
            }

            publish(getMobyContext(), moduleEvent, parameters);

            if (getCustomBar() != null) {
                ModuleEvent moduleEventCustomBar = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, getCustomBar());
                Map<String, Object> parametersCustomBar = new HashMap<String, Object>();
                parametersCustomBar.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null) {
                    parametersCustomBar.put("previous_body", getMobyContext().getPreviousBodyModule());
                }
                getCustomBar().publish(getMobyContext(), moduleEventCustomBar, parametersCustomBar);
            }

            if (getEmpty() != null) {
                ModuleEvent moduleEventEmpty = new ModuleEvent(EventTypeEnum.ON_PRELOAD_VIEW, getEmpty());
                Map<String, Object> parametersEmpty = new HashMap<String, Object>();
                parametersEmpty.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null) {
                    parametersEmpty.put("previous_body", getMobyContext().getPreviousBodyModule());
                }
                getEmpty().publish(getMobyContext(), moduleEventEmpty, parametersEmpty);
            }
        }

    }

    /**
     * Only the empty view is told; the bar is not.
     */
    public void bodyIsReady() {
        if (empty != null) {
            empty.bodyIsReady();
        }
    }

    /**
     * Back handling is left to each concrete body.
     */
    public abstract boolean internalBack();

    /**
     * Clearing the flag lets the next bodyWillBeReady publish ON_PRELOAD_VIEW again and the next
     * notifyBodyModuleIsLoaded publish ON_LOAD_VIEW again.
     */
    public void refresh() {
        viewIsInit = false;
    }

    /**
     * Besides resetting viewIsInit, tells the root activity the body is ready and refreshes the
     * bar.
     */
    @Override
    public void refreshDisplay() {
        viewIsInit = false;
        getRootActivity().bodyModuleIsReady();
        if (getCustomBar() != null) {
            getCustomBar().refreshDisplay();
        }
    }

    @Override
    public boolean hasInternalRefresh() {
        return false;
    }

    /**
     * The bar is refreshed with the same entity inside its own element container.
     */
    @Override
    public void refreshChildElements(ViewGroup view, IEntity mobyt) {
        super.refreshChildElements(view, mobyt);
        if (getCustomBar() != null) {
            getCustomBar().refreshChildElements(getCustomBar().getElementContainer(), mobyt);
        }
    }

    /**
     * Publishes ON_LOAD_VIEW once per load cycle to the body, the bar and the empty view, using
     * the same parameter maps as bodyWillBeReady. The header event below sits outside the
     * viewIsInit guard, so it is published on every call while a header module exists.
     */
    protected void notifyBodyModuleIsLoaded() {
        if (!viewIsInit) {
            viewIsInit = true;

            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, this);
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null) {
                parameters.put("previous_body", getMobyContext().getPreviousBodyModule());
            }

            publish(getMobyContext(), moduleEvent, parameters);

            if (getCustomBar() != null) {
                ModuleEvent moduleEventCustomBar = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, getCustomBar());
                Map<String, Object> parametersCustomBar = new HashMap<String, Object>();
                parametersCustomBar.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null) {
                    parametersCustomBar.put("previous_body", getMobyContext().getPreviousBodyModule());
                }
                getCustomBar().publish(getMobyContext(), moduleEventCustomBar, parametersCustomBar);
            }


            if (getEmpty() != null) {
                ModuleEvent moduleEventEmpty = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, getEmpty());
                Map<String, Object> parametersEmpty = new HashMap<String, Object>();
                parametersEmpty.put("current_body", getMobyContext().getActualBodyModule());
                if (getMobyContext().getPreviousBodyModule() != null) {
                    parametersEmpty.put("previous_body", getMobyContext().getPreviousBodyModule());
                }
                getEmpty().publish(getMobyContext(), moduleEventEmpty, parametersEmpty);
            }
        }
        if (getMobyContext().getActualHeaderModule() != null) {

            // The event's source is the context's actual header module, but it is published
            // through the root activity's header module.
            ModuleEvent moduleEvent = new ModuleEvent(EventTypeEnum.ON_LOAD_VIEW, getMobyContext().getActualHeaderModule());
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("current_body", getMobyContext().getActualBodyModule());
            if (getMobyContext().getPreviousBodyModule() != null) {
                parameters.put("previous_body", getMobyContext().getPreviousBodyModule());
            }
            getRootActivity().getHeaderModule().publish(getMobyContext(), moduleEvent, parameters);

        }
    }

    /**
     * Send true if the given module is contained in the body.
     *
     * @param uid the uid of the module
     * @return true if the given module is contained in the body
     */
    public boolean containModule(String uid) {
        // True when the uid matches the module of the body, the bar or the empty view; the body's
        // own uid is compared first.
        if (module.getUid().equals(uid) ||
                ((mCustombar != null) && (mCustombar.getModule().getUid().equals(uid))) ||
                ((empty != null) && (empty.getModule().getUid().equals(uid)))) {
            return true;
        }
        return false;
    }

    public BodyModuleVo getBodyModule() {
        return (BodyModuleVo) module;
    }

    /**
     * Validates each listed element found in the bar or the body; uids with no view are skipped.
     * The loop never stops early, so every failing element appends its message to the shared
     * builder, and one combined message is shown. A null list returns true.
     */
    @Override
    public boolean validElements(List<String> elementsId) {
        boolean allIsValid = true;
        StringBuilder errorMsg = new StringBuilder();

        if (elementsId != null) {
            for (String eltUid : elementsId) {
                ElementViewInterface view = findElementViewInModule(eltUid);
                if (view != null) {
                    if (!view.validElement(errorMsg)) {
                        allIsValid = false;
                    }
                }
            }
        }
        if (!allIsValid) {
            getRootActivity().showMessage(errorMsg.toString());
        }
        return allIsValid;
    }

    /**
     * For each form action, copies the value of every valid element into it and sets the value
     * type: a combo box gives the referentiel type, its values array, and the ref uid when that
     * uid is above 0; an image gives the media type; anything else gives the default type. With
     * several element uids, each valid element overwrites the previous value. The method returns
     * null when everything is valid, otherwise the joined error text.
     */
    @Override
    public String validForm(List<? extends FormActionVo> formActions) {
        boolean allIsValid = true;
        Map<String, String> listErrors = new HashMap<String, String>();

        if (formActions != null) {
            for (FormActionVo formAction : formActions) {
                for (String eltUid : formAction.getElementsUid()) {
                    ElementViewInterface view = findElementViewInModule(eltUid);
                    StringBuilder errorMsg = new StringBuilder();
                    if (view != null) {
                        if (view.validElement(errorMsg)) {
                            formAction.value = view.getContent(ElementContentTypeEnum.VALUE);
                            if (view.getElementVo().getType() == ElementType.COMBO_BOX) {
                                formAction.values = view.getArrayContent();
                                formAction.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_REFERENTIEL;
                                if (view.getElementVo().getReferentielUid() > 0) {
                                    formAction.setRefUid(view.getElementVo().getReferentielUid());
                                }
                            } else if (view.getElementVo().getType() == ElementType.IMAGE) {
                                formAction.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_MEDIA;
                            } else {
                                formAction.elementValueType = AbstractFormSubmitVo.FormActionElementValueType.TYPE_DEFAULT;
                            }
                        } else {
                            allIsValid = false;
                            // Errors are kept per element uid, so a uid repeated across actions
                            // keeps only its last message.
                            listErrors.put(view.getElementVo().getUid(), errorMsg.toString());
                        }
                    }
                }
            }
        }
        if (!allIsValid) {
            StringBuilder allErrors = new StringBuilder();
            // Only uids found among this body module's own elements are listed, in the order set
            // by ElementVo.ElementYComparator. For example, failures on elements a and b give " -
            // msgA", a line separator, " - msgB", and a line separator.
            List<ElementVo> elementVos = new ArrayList<ElementVo>(getModule().getElements());
            Collections.sort(elementVos, new ElementVo.ElementYComparator());
            for (ElementVo elementVo : elementVos) {
                if (listErrors.containsKey(elementVo.getUid())) {
                    allErrors.append(" - ");
                    allErrors.append(listErrors.get(elementVo.getUid()));
                    allErrors.append(System.getProperty("line.separator"));
                }
            }
            return allErrors.toString();
        }
        return null;
    }


    /**
     * Looks up the view whose tag equals the element uid, first in the bar and then in the body's
     * element container; the empty view is not searched. A null id, or no match in either place,
     * gives null.
     */
    protected ElementViewInterface findElementViewInModule(String id) {
        ElementViewInterface ret = null;
        if (id != null) {
            if (mCustombar != null) {
                ret = (ElementViewInterface) mCustombar.getElementContainer().findViewWithTag(id);
            }
            if (ret == null && getElementContainer() != null) {
                ret = (ElementViewInterface) getElementContainer().findViewWithTag(id);
            }
        }
        return ret;
    }

    @Override
    public Object getElementContent(String eltId, ElementContentTypeEnum type) {

        // A null type asks the element for its default content; an element that is not found gives
        // null.
        Object ret = null;
        ElementViewInterface elementView = findElementViewInModule(eltId);
        if (elementView != null) {
            if (type != null) {
                ret = elementView.getContent(type);
            } else {
                ret = elementView.getDefaultContent();
            }
        }
        return ret;
    }

    /**
     * For each filter, validates the elements referenced by value1's radius path, when there is
     * one, and by value1's value path, both resolved through PathHelper. Null ids and ids with no
     * view are skipped. Messages from every failure are gathered and shown once.
     */
    public boolean validElementFilter(List<FilterActionVo> filters) {
        boolean allIsValid = true;
        StringBuilder errorMsg = new StringBuilder();

        if (filters != null) {
            for (FilterActionVo filter : filters) {
                if (filter.getValue1() != null && filter.getValue1().getRadiusPath() != null) {
                    List<String> elt = PathHelper.getElementsIdWithPath(filter.getValue1().getRadiusPath());
                    for (String eltUid : elt) {
                        if (eltUid != null) {
                            ElementViewInterface view = findElementViewInModule(eltUid);
                            if (view != null) {
                                if (!view.validElement(errorMsg)) {
                                    allIsValid = false;
                                }
                            }
                        }
                    }
                }
                if (filter.getValue1() != null) {
                    List<String> elt = PathHelper.getElementsIdWithPath(filter.getValue1().getValuePath());
                    for (String eltUid : elt) {
                        if (eltUid != null) {
                            ElementViewInterface view = findElementViewInModule(eltUid);
                            if (view != null) {
                                if (!view.validElement(errorMsg)) {
                                    allIsValid = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!allIsValid) {
            getRootActivity().showMessage(errorMsg.toString());
        }
        return allIsValid;
    }

    /**
     * Acts only on an image element found by its tag in the given container. The user-edited flag
     * is cleared before loading and set again only when the media loader finishes. The request
     * uses the element's optimal width and height. A null media clears the image instead of
     * loading one.
     */
    protected void loadSelectedMediaPicker(View containerView, String mediaPickerId, final MediaDescriptorVo media) {
        ElementViewInterface mediaPicker = (ElementViewInterface) containerView.findViewWithTag(mediaPickerId);
        if (mediaPicker != null) {
            if (mediaPicker.getElementVo().getType() == ElementType.IMAGE) {
                final IImageElementView imgElv = (IImageElementView) mediaPicker;
                imgElv.setUserEdited(false);
                if (media != null) {
                    imgElv.setSelectedMediaUid(media.getId());
                    getMediaLoader().addRequest(getContext(), media.getUrl(),
                            SizeUtils.getOptimalWidth(getContext(), imgElv.getElementVo().getWidth()),
                            SizeUtils.getOptimalHeight(getContext(), imgElv.getElementVo().getHeight()),
                            (ImageView) imgElv, new IMediaLoaderManager.MediaCallback() {
                                @Override
                                public void finish() {
                                    imgElv.setUserEdited(true);
                                }
                            });
                } else {
                    imgElv.setImage(null);
                }
            }
        }
    }

    /**
     * Searches the empty view and then the bar; the body's element container is not searched here.
     */
    public void loadSelectedMediaPicker(String mediaPickerId, final MediaDescriptorVo media) {
        if (empty != null) {
            loadSelectedMediaPicker(empty.getElementContainer(), mediaPickerId, media);
        }
        if (mCustombar != null) {
            loadSelectedMediaPicker(mCustombar.getElementContainer(), mediaPickerId, media);
        }
    }

    /**
     * Returns null by default, so getSelectedMobyt and getActualCellContext also return null
     * unless a subclass overrides this.
     */
    @Override
    public String getSelectedMobytId() {
        return null;
    }

    /**
     * The entity of the row the user chose on this page, which the path "/entity" reads; null when
     * none is chosen.
     */
    public IEntity getSelectedMobyt() {
        if (getEntities() != null && getSelectedMobytId() != null) {
            return getEntities().getMobytByUid(getSelectedMobytId());
        }
        return null;
    }


    /**
     * Hook with no behaviour here; updateViewWithEntities calls it with null when the result is
     * null.
     */
    public void setSelectedMobyt(String mobytUid) {
    }

    public void setSelectedCell(CellController cellController) {
    }

    /**
     * Replaces the body's params with a fresh width by height set, which drops any bar margin and
     * rules.
     */
    public void changeOrientationToLandscape(int width, int height) {
        bodyContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    /**
     * Portrait layout reuses the deprecated resize, which restores the bar offset.
     */
    public void changeOrientationToPortrait(int width, int height) {
        resizeBodyModule(width, height);
    }


    /**
     * @return the empty
     */
    @Override
    public EmptyController getEmpty() {
        return empty;
    }

    public boolean hasCustomHeaderBar() {
        return false;
    }


    /**
     * Creates one CELL-scoped context per selected uid on first request and reuses it afterwards,
     * so values stored for a row are still there when that row is selected again.
     */
    @Override
    public IContextContainer getActualCellContext() {
        if (getSelectedMobytId() != null) {
            if (cellContext.get(getSelectedMobytId()) == null) {
                this.cellContext.put(getSelectedMobytId(), new SimpleContext(ScopeTypeEnum.CELL));
            }
            return this.cellContext.get(getSelectedMobytId());
        }
        return null;
    }

    public Map<String, IContextContainer> getCellContext() {
        return cellContext;
    }

    /**
     * Replaces the whole map reference; later lazy inserts go into the new map.
     */
    public void setCellContext(Map<String, IContextContainer> cellContext) {
        this.cellContext = cellContext;
    }

    /**
     * Hook with no behaviour here.
     */
    public void drawCellBGSkinId(int skinPk) {
    }

    /**
     * Hook with no behaviour here.
     */
    public void drawCellBGColor(Integer color) {
    }

    /**
     * Hook with no behaviour here.
     */
    public void drawCellBGShade(BGShadeVo shade) {
    }


    /**
     * Passes the updated path to the bar and the empty view, then refreshes the body's own
     * elements whatever the path is.
     */
    @Override
    public void receiveContextUpdatedNotification(String path) {
        if (getCustomBar() != null) {
            getCustomBar().receiveContextUpdatedNotification(path);
        }

        if (getEmpty() != null) {
            getEmpty().receiveContextUpdatedNotification(path);
        }
        if (getElementContainer() != null) {
            updateContextContentOfView(getElementContainer());
        }
    }

    /**
     * Detaches this controller's listener from the previous command before the reference is
     * dropped, so that command's completion no longer reaches receiveEntitiesResponse.
     */
    private void clearOldRequest() {
        if (mEntitiesCommand != null) {
            mEntitiesCommand.setCommandListener(null);
            mEntitiesCommand = null;
        }
    }

    /**
     * Keeps the response only when this body's uid matches the context's actual body module. On
     * success it stores the result, applies the context mappings, which may modify or replace
     * mobyts, and then hands mobyts to the RootControllerActivity; on failure it passes the error
     * code instead.
     */
    private void receiveEntitiesResponse(ResponseVo responseVo) {
        //Ignore the response if the body module has changed.

        IBodyController actualBodyModule = getMobyContext().getActualBodyModule();

        // For example, if the user has moved to a body with another uid, the response is dropped
        // and mobyts stays as loadEntities left it, which is null.
        if (actualBodyModule != null &&
                getBodyModule().getUid().equals(actualBodyModule.getUid())) {
            if (responseVo.isOk()) {
                mobyts = (IEntitiesResult) responseVo.getResult();
                refreshCurrentContextMapping(getMobyContext().getContentAccessor());
                ((RootControllerActivity) getMobyContext().getActivity()).receiveMobyts(mobyts);
            } else {
                ((RootControllerActivity) getMobyContext().getActivity()).receiveMobytListVoError(responseVo.getErrorCode());
            }
        }
    }

    public void refreshCurrentContextMapping(IContentAccessor accessor) {
        if (mContextMapping != null) {
            boolean refreshParamHeader = false;
            PathParser pathEvaluator = new PathParser(accessor);
            for (ContextMapping cm : mContextMapping) {
                //parse content
                Object objToPutContext = pathEvaluator.parseContentPath(cm.getValue());
                //control by path
                if (cm.getKey().equals("/view[@body]")) {
                    // An existing EntitiesCommandResult keeps its type and receives the new
                    // entities; any other result, or none, is replaced by a new MobytListVo.
                    if (mobyts instanceof EntitiesCommandResult) {
                        List<IEntity> datas = ObjectConverterUtils.convertToEntitiesList(objToPutContext);
                        EntitiesCommandResult commandResult = (EntitiesCommandResult) mobyts;
                        commandResult.pushCurrentEntities(datas);
                    } else {
                        List<IEntity> datas = ObjectConverterUtils.convertToEntitiesList(objToPutContext);
                        mobyts = new MobytListVo(datas);
                    }
                } else if (cm.getKey().contains("/view[@custombar]/$params/")) {
                    if (getCustomBar() != null) {
                        try {
                            // For example, "/view[@custombar]/$params/title" becomes "title". A
                            // missing bar skips the mapping, and a failed write is only logged.
                            String pathWithoutPrefix = cm.getKey().replace("/view[@custombar]/$params/", "");
                            getCustomBar().putInParameter(pathWithoutPrefix, objToPutContext);
                        } catch (ContextOperationException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }
                } else if (cm.getKey().contains("/view[@body]/$params/")) {
                    try {
                        String pathWithoutPrefix = cm.getKey().replace("/view[@body]/$params/", "");
                        putInParameter(pathWithoutPrefix, objToPutContext);
                    } catch (ContextOperationException e) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                    }
                } else if (cm.getKey().contains("/view[@header]/$params/")) {
                    // The header is refreshed once after the loop, and only when at least one
                    // header parameter was written.
                    if (((RootControllerActivity) getMobyContext().getActivity()).getHeaderModule() != null) {
                        try {
                            String pathWithoutPrefix = cm.getKey().replace("/view[@header]/$params/", "");
                            ((RootControllerActivity) getMobyContext().getActivity()).getHeaderModule().putInParameter(pathWithoutPrefix, objToPutContext);
                            refreshParamHeader = true;
                        } catch (ContextOperationException e) {
                            Log.e(TAG, e.getLocalizedMessage(), e);
                        }
                    }
                } else {
                    try {
                        // For example, "/context/user/name" becomes "user/name". A null value
                        // clears that entry instead of storing it, and the notification carries
                        // the full original key.
                        String pathWithoutPrefix = cm.getKey().replace("/context/", "");
                        if (objToPutContext != null) {
                            ApplicationUtils.putInContext(accessor, pathWithoutPrefix, objToPutContext);
                        } else {
                            ApplicationUtils.clearInContext(accessor, pathWithoutPrefix);
                        }
                        ContextProxy.sendContextUpdatedNotification(this.getContext(), cm.getKey());
                    } catch (ContextOperationException e) {
                        Log.e(TAG, e.getLocalizedMessage(), e);
                    }
                }
            }
            if (refreshParamHeader) {
                getMobyContext().getActualHeaderModule().refreshDisplay();
            }
        }
    }

    /**
     * Request the entities for this association.
     *
     * @return true if the request was sent.
     */
    public boolean loadEntities(boolean showLoader) {
        // Replaces any earlier command, clears mobyts, and fills the shared request with the
        // entity, the field ids, the profile field ids and null mobyts before executing. The
        // stop-loader intent is sent on finish and on cancel, even when showLoader was false.
        if (mRequest != null) {
            clearOldRequest();
            mobyts = null;

            mEntitiesCommand = CommandFactory.getCommand(CommandEnum.LOAD_MOBYT, null);
            mEntitiesCommand.setCommandListener(new CommandListener() {
                @Override
                public void commandFinished(Command command, Object result) {

                    // The loader is stopped before the response is examined, so it also closes
                    // when receiveEntitiesResponse drops the response.
                    IntentUtils.sendStopLoaderIntent(getContext(), "loadEntities");
                    ResponseVo response = (ResponseVo) result;
                    receiveEntitiesResponse(response);
                }

                @Override
                public void commandStarted(Command command) {
                }

                @Override
                public void commandWillCanceled(Command command) {
                    IntentUtils.sendStopLoaderIntent(getContext(), "loadEntities");
                }
            });
            mRequest.setEntity(getModule().getEntity());
            mRequest.setFields(getModule().getWaitingMobytFieldsId());
            mRequest.setProfileFields(getModule().getWaitingProfileFieldsId());
            // Null here is the only request difference from loadEntities, which passes no current
            // result, while loadNextEntities passes the current one.
            mRequest.setMobyts(null);

            if (showLoader) {
                IntentUtils.sendShowLoaderIntent(getContext(), "loadEntities");
            }
            mEntitiesCommand.execute(getMobyContext(), mRequest);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like loadEntities, but keeps mobyts, sends it inside the request, and neither shows nor
     * stops a loader.
     */
    public boolean loadNextEntities() {
        if (mRequest != null) {
            clearOldRequest();

            mEntitiesCommand = CommandFactory.getCommand(CommandEnum.LOAD_MOBYT, null);
            mEntitiesCommand.setCommandListener(new CommandListener() {
                @Override
                public void commandFinished(Command command, Object result) {

                    ResponseVo response = (ResponseVo) result;
                    receiveEntitiesResponse(response);
                }

                @Override
                public void commandStarted(Command command) {
                }

                @Override
                public void commandWillCanceled(Command command) {
                }
            });
            mRequest.setMobyts(mobyts);
            mRequest.setEntity(module.getEntity());
            mRequest.setFields(getModule().getWaitingMobytFieldsId());
            mRequest.setProfileFields(getModule().getWaitingProfileFieldsId());
            mEntitiesCommand.execute(getMobyContext(), mRequest);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IEntitiesResult getEntities() {
        return mobyts;
    }

    /**
     * Replaces the stored result without updating any view.
     */
    @Override
    public void setEntities(IEntitiesResult mobyts) {
        this.mobyts = mobyts;
    }


    /**
     * The stored request object is changed in place by every load call, so the caller's instance
     * sees those changes.
     */
    public void setRequest(RequestParamsVo mRequest) {
        this.mRequest = mRequest;
    }

    public RequestParamsVo getRequest() {
        return mRequest;
    }

    /**
     * Header style chosen by getHeaderType from the body module's tags.
     */
    public static enum HeaderType {
        /**
         * Default header.
         */
        DEFAULT,
        /**
         * No header.
         */
        INVISIBLE,
        /**
         * No header background.
         */
        TRANSPARENT_BG
    }


}
