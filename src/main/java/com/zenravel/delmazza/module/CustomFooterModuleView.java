/*
 * Draws a footer that hides the navigation items with sub-uid 2 and 3, closes the gaps they leave,
 * pins itself to the bottom of its parent, and adds a top separator line and a cart item count
 * badge. The badge is set once when it is drawn, and again each time EventBus delivers a cart
 * refresh. A broadcast receiver re-runs the promo icon check on login, logout and profile updates.
 * The constructor registers with EventBus and a successful draw registers the receiver.
 * clearModule undoes both.
 */
package com.zenravel.delmazza.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.auth.MurUserVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.elements.FooterNavElementVo;
import com.zenravel.client.android.mobyk.object.modules.FooterModuleVo;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.element.ImageElementView;
import com.zenravel.delmazza.OverrideData;
import com.zenravel.kerlili.R;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.service.Center;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomFooterModuleView extends FooterController {
    private int footerItemWidth = SizeUtils.getOptimalHeight(getContext(), 94);

    private ImageElementView imageElementView;

    /**
     * Cart count badge. It stays null until addCartItemCount runs, so setLabelCount does nothing
     * before the first successful draw.
     */
    private TextView mTextViewCartItemCount;

    /**
     * Created and registered only inside a successful draw. clearModule checks for null before
     * unregistering.
     */
    private BroadcastReceiver murReceiver;
    /**
     * Registering here lets onMessageEvent receive cart refreshes. clearModule must be called to
     * unregister from the bus.
     */
    public CustomFooterModuleView(IMobyActivity mobyActivity, FooterModuleVo footerModuleVO) {
        super(mobyActivity, footerModuleVO);
        EventBus.getDefault().register(this);
    }

    public CustomFooterModuleView(IMobyActivity mobyActivity, FooterModuleVo footerModuleVO, MobyController.PageLayoutManager layoutManager) {
        super(mobyActivity, footerModuleVO, layoutManager);
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the items whose sub-uid is 3 and shifts the other items left. See
     * hideSecondAndThirdFooterItems for how the shift accumulates.
     */
    private void singleRestaurantInit() {
        // Sorting a copy leaves the order of the module's own element list unchanged.
        List<ElementVo> allChilds = new ArrayList<>(getFooterModule().getElements());
        Collections.sort(allChilds, new FooterNavElementVo.ElementSubUidComparator());
        int removeSpace = 0;
        for (ElementVo elementVo : allChilds) {
            FooterNavElementVo footerNavElementVo = (FooterNavElementVo) elementVo;
            if (footerNavElementVo.getSubUid() == 3) {
                // Each element needs a view tagged with its uid in the container. Otherwise
                // findViewWithTag returns null and this line throws.
                removeSpace += getElementContainer().findViewWithTag(elementVo.getUid()).getLayoutParams().width;
                getElementContainer().findViewWithTag(elementVo.getUid()).setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getElementContainer().findViewWithTag(elementVo.getUid()).getLayoutParams();
                // The margin is changed on the existing params object, and only by the widths of
                // items hidden earlier in sorted order.
                layoutParams.leftMargin -= removeSpace;
            }
        }
    }

    /**
     * Same as singleRestaurantInit, but hides the items with sub-uid 2.
     */
    private void multiRestaurantInit() {
        List<ElementVo> allChilds = new ArrayList<>(getFooterModule().getElements());
        Collections.sort(allChilds, new FooterNavElementVo.ElementSubUidComparator());
        int removeSpace = 0;
        for (ElementVo elementVo : allChilds) {
            FooterNavElementVo footerNavElementVo = (FooterNavElementVo) elementVo;
            if (footerNavElementVo.getSubUid() == 2) {
                removeSpace += getElementContainer().findViewWithTag(elementVo.getUid()).getLayoutParams().width;
                getElementContainer().findViewWithTag(elementVo.getUid()).setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getElementContainer().findViewWithTag(elementVo.getUid()).getLayoutParams();
                layoutParams.leftMargin -= removeSpace;
            }
        }
    }

    /**
     * Walks the elements in the comparator's order and hides each item with sub-uid 2 or 3. Every
     * later visible item's left margin is reduced by the total width hidden so far. For example,
     * with sub-uids 1, 2, 3, 4 and a width of 94 px each: item 1 is unchanged, 2 and 3 become GONE
     * (removeSpace = 188), and item 4's left margin drops by 188.
     */
    private void hideSecondAndThirdFooterItems() {
        List<ElementVo> allChilds = new ArrayList<>(getFooterModule().getElements());
        Collections.sort(allChilds, new FooterNavElementVo.ElementSubUidComparator());
        int removeSpace = 0;
        for (ElementVo elementVo : allChilds) {
            FooterNavElementVo footerNavElementVo = (FooterNavElementVo) elementVo;
            if (footerNavElementVo.getSubUid() == 2 || footerNavElementVo.getSubUid() == 3) {
                removeSpace += getElementContainer().findViewWithTag(elementVo.getUid()).getLayoutParams().width;
                getElementContainer().findViewWithTag(elementVo.getUid()).setVisibility(View.GONE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getElementContainer().findViewWithTag(elementVo.getUid()).getLayoutParams();
                layoutParams.leftMargin -= removeSpace;
            }
        }
    }

    @Override
    public boolean draw() {
        // None of the customisations run unless the parent draw succeeds, and the receiver is
        // registered only then.
        boolean drawResult = super.draw();

        if (drawResult) {
            hideSecondAndThirdFooterItems();
            // The base view's params must be RelativeLayout params for this cast to hold.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getBaseView().getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getBaseView().setLayoutParams(layoutParams);
            addSeparator();
            addCartItemCount();
            // Refresh the promo icon whenever the user session changes
            murReceiver = new BroadcastReceiver() {
                // All three session actions lead to the same promo visibility refresh.
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Objects.equals(intent.getAction(), MurUserSessionManager.LOGIN)) {
                        setPromoVisibility();
                    } else
                        if (intent.getAction().equals(MurUserSessionManager.LOGOUT)) {
                            setPromoVisibility();
                        } else
                        if (intent.getAction().equals(MurUserSessionManager.UPDATE_PROFILE)) {
                            setPromoVisibility();
                        }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(MurUserSessionManager.LOGIN);
            filter.addAction(MurUserSessionManager.LOGOUT);
            filter.addAction(MurUserSessionManager.UPDATE_PROFILE);
            // Registered with the activity once, on the only successful draw; clearModule
            // unregisters it with the footer's bus registration.
            ContextCompat.registerReceiver(getMobyContext().getActivity(), murReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        return drawResult;
    }

    @Override
    public void clearModule() {
        // The receiver reference is cleared after unregistering, so a later call skips the
        // unregister.
        super.clearModule();
        EventBus.getDefault().unregister(this);
        if (murReceiver != null) {
            getMobyContext().getActivity().unregisterReceiver(murReceiver);
            murReceiver = null;
        }
    }

    @Override
    public boolean isScrollBlocked() {
        // The footer always reports scrolling as blocked.
        return true;
    }


    /**
     * Builds the badge and measures it with placeholder text to get its widest expected width. It
     * then places the badge that far in from the right edge of the footer. For example, with a
     * base width of 1080 px, a measured width of 60 and padding of 12, the start margin is 1080 -
     * 60 - 12 = 1008.
     */
    private void addCartItemCount() {

        // Create the cart item count badge
        mTextViewCartItemCount = new TextView(getContext());
        mTextViewCartItemCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // 4 dp converted to pixels. It is used both as the badge's margins and as its inset from
        // the right edge.
        int padding = (int) SizeUtils.convertDpToPixel(4, getContext());

        // Set a shadow to the TextView
        mTextViewCartItemCount.setElevation(4);

        // Get the circle drawable and set its color
        GradientDrawable circleTextViewDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.circle_shape);
        // The circle_shape resource must inflate to a GradientDrawable for this cast and
        // recolouring to work.
        circleTextViewDrawable.setColor(OverrideData.tintColor);

        // Set the background drawable to the TextView
        mTextViewCartItemCount.setBackground(circleTextViewDrawable);

        // Set text color to white
        mTextViewCartItemCount.setTextColor(Color.WHITE);

        // Placeholder text used to measure the badge width
        mTextViewCartItemCount.setText("1000");

        // Center the text inside the TextView
        mTextViewCartItemCount.setGravity(Gravity.CENTER);

        // Measure the TextView
        mTextViewCartItemCount.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Get the measured width of the TextView
        int textViewWidth = mTextViewCartItemCount.getMeasuredWidth();

        // Calculate the position for the TextView
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(padding, padding, 0, padding);
        mTextViewCartItemCount.setLayoutParams(textViewParams);
        // This overrides the start margin that setMargins set. It relies on the base view's params
        // width being a pixel value rather than MATCH_PARENT or WRAP_CONTENT.
        textViewParams.setMarginStart(getBaseView().getLayoutParams().width - textViewWidth - padding);

        // Apply the layout parameters to the TextView
        mTextViewCartItemCount.setLayoutParams(textViewParams);
        // The count is shown only when a cart exists and produces view models. Every other case
        // passes 0, which hides the badge.
        if (CommerceCenter.getInstance().getCart() != null) {
            if (CommerceCenter.getInstance().getCart().generateViewModels(getContext()) != null) {
                setLabelCount(CommerceCenter.getInstance().getCart().getNbItem(getContext()));
            }
            else {
                setLabelCount(0);
            }
        }
        else {
            setLabelCount(0);
        }
        // Add the TextView to the footer
        getElementContainer().addView(mTextViewCartItemCount);
    }

    /**
     * Adds a fixed-size promo icon near the footer's start edge. Its visibility is then set from
     * the current user profile.
     */
    private void addPromoIcon() {

        // Create the promo icon
        imageElementView = new ImageElementView(getContext());
        Drawable img = ContextCompat.getDrawable(getContext(), R.drawable.skin_21876);

        imageElementView.setImageDrawable(img);
        int padding = (int) SizeUtils.convertDpToPixel(4, getContext());
        int imWidth = SizeUtils.getOptimalHeight(getContext(), 19);

        imageElementView.getMeasuredWidth();

        // Calculate the position for the ImageElementView
        RelativeLayout.LayoutParams imageElementViewParams = new RelativeLayout.LayoutParams(imWidth, imWidth);
        imageElementViewParams.setMargins(padding, padding, 0, padding);

        imageElementView.setLayoutParams(imageElementViewParams);

        // Apply the layout parameters to the ImageElementView
        getElementContainer().addView(imageElementView);
        // The start margin is set after the view is added, and the params are applied again so the
        // change takes effect.
        imageElementViewParams.setMarginStart(SizeUtils.getOptimalHeight(getContext(), 244));
        imageElementView.setLayoutParams(imageElementViewParams);
        setPromoVisibility();

    }

    /**
     * Calls the parent's selectIndex directly with the given uid.
     */
    public void selectFooter(int uid) {
        super.selectIndex(uid);
    }

    /**
     * Adds a 1 dp line across the full width of the base view, aligned to its top.
     */
    public void addSeparator() {
        // Create the new view
        View newView = new View(getContext());

        int size = (int) SizeUtils.convertDpToPixel(1, getContext());

        // Create the LayoutParams
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size);

        // Set the layout params to the view
        newView.setLayoutParams(layoutParams);

        // Align the separator with the top of the footer
        ((RelativeLayout.LayoutParams)newView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The string is parsed as an alpha-plus-RGB hex colour.
        newView.setBackgroundColor(Color.parseColor("#809F9F9F"));
        // Add the view to the container

        getBaseView().addView(newView);
    }

    /**
     * Runs on the main thread because it touches the badge view. The event's cart must be
     * non-null. The count follows the same rule as addCartItemCount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Center.CartRefreshNotification event) {
        setLabelCount(event.getCart().generateViewModels(getContext()) !=null?event.getCart().getNbItem(getContext()): 0);
    }

    /**
     * A count of zero or below hides the badge and leaves its old text in place. A positive count
     * shows it with that number.
     */
    void setLabelCount (int count) {

        if (mTextViewCartItemCount != null) {
            if (count > 0) {
                mTextViewCartItemCount.setVisibility(View.VISIBLE);
                mTextViewCartItemCount.setText(String.valueOf(count));
            }
            else {
                mTextViewCartItemCount.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Does nothing until the promo icon exists and a profile is available. The profile field must
     * hold a numeric String, or parseInt throws. A value above zero shows the icon; otherwise the
     * icon is hidden.
     */
    void setPromoVisibility () {

        if (imageElementView != null) {
            MurUserVo profile = ((RootControllerActivity)getMobyContext().getActivity()).getAuthenticateService().getProfile();
            if (profile != null) {
                if (Integer.parseInt((String) profile.getContentByFieldId(37640)) > 0) {
                    imageElementView.setVisibility(View.VISIBLE);
                }
                else {
                    imageElementView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns exactly what the parent's selectIndex returns.
     */
    @Override
    public boolean selectIndex(int index) {
        if (super.selectIndex(index)) {
            return true;
        } else
            return false;
    }
}
