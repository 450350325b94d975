/*
 * Shows the shopping cart as a grid list, regrouping its entries so that product items come before
 * discount items. For a first order, when the context allows it, a promo adapter replaces the
 * regular adapter. draw builds a hidden bottom bar that is filled asynchronously from a separate
 * module; refreshCustomBar shows that bar instead of the regular custom bar when the cart has
 * items but cannot be checked out. The context values ispromoactivated, user_orders_count and
 * first_order_discount drive the promo path, and notifications on the promo flag or the current
 * store view re-run the bar logic. addEmptyView shows the empty view only for a zero cart total
 * and otherwise hides the body container.
 */
package com.zenravel.delmazza.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.core.ui.view.module.GridController;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;
import com.zenravel.delmazza.adapter.CartPromoAdapter;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.cart.CartItemViewModel;
import com.zenravel.old_foodmarket.foodmarket.model.commons.StateCheckout;

import java.util.ArrayList;
import java.util.List;

public class CartModuleView extends GridController<RelativeLayout> {

    /**
     * Log tag shared by every error message in this class.
     */
    private final static String TAG = CartModuleView.class.getName();

    /**
     * Module id passed to ModuleUtils.getController in initializeList to fetch the promo cell
     * controller.
     */
    private static final String promoCellControllerId =
            "56199834-bd4c-4f92-90fb-70936babb1a5";

    /**
     * Adapter created by the superclass and captured in loadAdapter, so updateViewWithEntities can
     * switch back to it after the promo adapter was shown.
     */
    private GridModuleAdapter originalAdapter;



    /**
     * The pageLayoutManager argument is not passed on; the superclass always receives a new
     * RelativeLayoutPageManager, which fits the RelativeLayout base view this class adds children
     * to.
     */
    public CartModuleView(IMobyActivity context, ListModuleVo moduleVo, MobyController.PageLayoutManager pageLayoutManager) {
        super(context, moduleVo, new MobyController.RelativeLayoutPageManager());
    }

    /**
     * Module id of the bar shown when the store cannot take orders, requested from the module
     * factory in initStoreCloseLayout.
     */
    private static final String CANT_ORDER_MOD_ID = "c9617bfa-27ff-4b4e-8700-2db9ecf0c3cc";
    /**
     * Bottom-aligned container created in draw; refreshCustomBar dereferences it, so it must not
     * run before draw has succeeded.
     */
    private RelativeLayout mStoreCloseBarLayout;
    /**
     * Module drawn into mStoreCloseBarLayout once the factory callback delivers it; null until
     * then.
     */
    private MobyController mStoreCloseBarModuleView;

    /**
     * True only when a cart exists, its item array is non-null and holds at least one item, and
     * its checkout state forbids checkout. A missing cart is logged and counts as not closed.
     */
    public boolean isStoreClosed() {
        Cart cart = CommerceCenter.getInstance().getCart();
        if (cart == null) {
            Log.e(TAG, "setStoreCloseValue: cart == null");
        }
        return cart != null && cart.getCartItems() != null && !cart.getStateCheckout().isCanCheckout() && (cart.getCartItems().length > 0);
    }

    @Override
    public boolean draw() {
        // Extra setup runs only when the superclass actually drew, because mRecyclerView and the
        // base view are only usable then.
        boolean ret = super.draw();
        if (ret) {
            mRecyclerView.setHasFixedSize(true);
            initStoreCloseLayout();
            // The regular custom bar starts hidden; refreshCustomBar in bodyIsReady decides later
            // which bar to show.
            getCustomBar().getBaseView().setVisibility(View.GONE);
            handlePromoCustomBar();
        }
        return ret;
    }

    /**
     * list of discounts that are applied to the cart
     */
    private List<IEntity> discountList = new ArrayList<>();
    /**
     * Cart entries whose type is not discountType, rebuilt on every entity update.
     */
    private List<IEntity> productItemList = new ArrayList<>();
    /**
     * Products followed by discounts; this is the list handed to whichever adapter is installed.
     */
    private List<IEntity> sortedList = new ArrayList<>();
    /**
     * Type value that marks a CartItemViewModel as a discount line.
     */
    private String discountType = "commerce_discount";


    /**
     * Cell module given to CartPromoAdapter; it stays null until the asynchronous callback in
     * initializeList runs.
     */
    private MobyController promoCellController;
    /**
     * Last value read successfully from the context by isPromoActivated; callers use the method,
     * which reads the context again.
     */
    private boolean isPromoActivated = false;

    @Override
    protected void initializeList() {
        super.initializeList();

        // get discount cell module and keep it
        ModuleUtils.getController(promoCellControllerId, getMobyContext(), new IModuleListener() {
            @Override
            public void receiveModule(MobyController module) {
                promoCellController = module;
            }
        });
    }

    @Override
    public void updateViewWithEntities(IEntitiesResult entities) {
        super.updateViewWithEntities(entities);
        // All three lists are cleared first so that repeated updates never accumulate earlier
        // entries.
        productItemList.clear();
        discountList.clear();
        sortedList.clear();

        if(entities != null) {
            // Items are read from mobyts' current entities rather than from the argument, which is
            // only checked for null; entries that are not CartItemViewModel are dropped.
            List<IEntity> itemList = mobyts.getCurrentEntities();
            if(itemList != null) {
                for (IEntity item: itemList) {
                    if(item instanceof CartItemViewModel) {
                        // Example: entries product A, discount D, product B give productItemList
                        // [A, B], discountList [D] and sortedList [A, B, D].
                        if(((CartItemViewModel)item).getmType().contentEquals(discountType))
                            discountList.add(item);
                        else
                            productItemList.add(item);
                    }
                }

                try {

                    Double user_order_count = ContextUtils.getDoubleInContextByName(getMobyContext().getContentAccessor(), "user_orders_count");
                    // rebuild the list with products first and then discounts
                    sortedList.addAll(productItemList);
                    sortedList.addAll(discountList);

                    // The promo adapter is used only when the user has no previous orders (count
                    // exactly 0.0), the promo flag is set and a first_order_discount entity
                    // exists; every other case falls back to originalAdapter.
                    if(user_order_count != null && user_order_count == 0.0 && isPromoActivated()) {
                        // get promo discount if exist
                        IEntity discountEntity = ContextUtils.getEntityInContextByName(getMobyContext().getContentAccessor(), "first_order_discount");
                        if(discountEntity != null) {
                            Discount discount = (Discount)discountEntity;
                            // The two field ids are read from the Discount entity as the
                            // confirmation and condition texts that CartPromoAdapter displays.
                            String promo_confirm_message = (String) discount.getContentByFieldId(37628);
                            String promo_condition_message = (String) discount.getContentByFieldId(37624);
                            CartPromoAdapter adapter = new CartPromoAdapter(this, promoCellController);
                            adapter.setConfirmationMessage(promo_confirm_message);
                            adapter.setConditionMessage(promo_condition_message);
                            adapter.setDiscountEntity(discountEntity);
                            adapter.setEntities(sortedList);
                            mRecyclerView.setAdapter(adapter);
                        } else {
                            originalAdapter.setEntities(sortedList);
                            mRecyclerView.setAdapter(originalAdapter);
                        }
                    } else {
                        originalAdapter.setEntities(sortedList);
                        mRecyclerView.setAdapter(originalAdapter);
                    }
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    @Override
    protected GridModuleAdapter loadAdapter(Context context, ListModuleVo listModuleVo) {
        // Assigning and returning in one step records the superclass adapter as originalAdapter,
        // which updateViewWithEntities requires.
        return originalAdapter = super.loadAdapter(context, listModuleVo);
    }

    private void initStoreCloseLayout() {
        // The bar spans the full width with wrapped height, is pinned to the bottom of the base
        // view and starts hidden.
        mStoreCloseBarLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mStoreCloseBarLayout.setLayoutParams(layoutParams);
        mStoreCloseBarLayout.setVisibility(View.GONE);
        getBaseView().addView(mStoreCloseBarLayout);

        IModuleFactory moduleFactory = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        // Asynchronous fetch: the module is drawn into the bar and its texts are filled only when
        // the callback fires; a failure is just logged and leaves the bar empty.
        moduleFactory.getBodyModule(getMobyContext(), CANT_ORDER_MOD_ID, new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(MobyController moduleController) {
                // This will be called after you receive the module.
                mStoreCloseBarModuleView = moduleController;
                mStoreCloseBarModuleView.drawElementsInGroupView(mStoreCloseBarLayout);
                setStoreCloseValue();
            }

            @Override
            public void receiveError(Exception e) {
                Log.e(TAG, "receiveError: "+e.getMessage());
            }
        });
    }

    /**
     * Fills the close bar's title with the checkout status and its subtitle with the opening time;
     * each missing piece (cart, texts, status, start) is logged and skipped on its own.
     */
    private void setStoreCloseValue() {
        Cart cart = CommerceCenter.getInstance().getCart();
        if (cart == null) {
            Log.e(TAG, "setStoreCloseValue: cart == null");
            return;
        }
        RelativeLayout layout = mStoreCloseBarLayout;
        if (layout != null) {
            // Labels are found inside the drawn module by view tag, so this only has an effect
            // after the module has been drawn into mStoreCloseBarLayout.
            TextView titleElement = (TextView) layout.findViewWithTag("135EC6A7-AA35-F770-3851-56588B01358F");
            TextView subTitleElement = (TextView) layout.findViewWithTag("713F351C-E4D2-547C-3BA0-56592405BB7F");
            StateCheckout stateCheckout = cart.getStateCheckout();
            if (stateCheckout != null) {
                String status = stateCheckout.getStatus();
                if (status != null) {
                    if (titleElement != null) {
                        titleElement.setText(status);
                    } else {
                        Log.e(TAG, "setStoreCloseValue: titleElement == null");
                    }
                } else {
                    Log.e(TAG, "setStoreCloseValue: status == null");
                }
                String start = stateCheckout.getStart();
                if (start != null && !start.isEmpty()) {
                    // Inserting ':' at index 2 turns a compact time into a readable one, e.g.
                    // "1130" becomes "11:30", so start needs at least two characters.
                    StringBuilder sb = new StringBuilder(start);
                    sb.insert(2, ':');
                    String text = String.format("Veuillez commander \u00e0 partir de %s", sb.toString());
                    if (subTitleElement != null) {
                        subTitleElement.setText(text);
                    } else {
                        Log.e(TAG, "setStoreCloseValue: subTitleElement == null");
                    }
                } else {
                    Log.e(TAG, "setStoreCloseValue: start == null");
                }
            } else {
                Log.e(TAG, "setStoreCloseValue: stateCheckout == null");
            }
        }
    }

    @Override
    public void bodyIsReady() {
        super.bodyIsReady();
        refreshCustomBar();
        handlePromoCustomBar();
        // changeCustombarState is called first with false and then with true, in that order.
        changeCustombarState(false, false);
        changeCustombarState(true, false);
    }

    /**
     * Shows exactly one of the two bottom bars; the regular bar's height is recomputed only when
     * it becomes visible.
     */
    private void refreshCustomBar() {
        if(isStoreClosed()) {
            getCustomBar().getBaseView().setVisibility(View.GONE);
            mStoreCloseBarLayout.setVisibility(View.VISIBLE);
        } else {
            getCustomBar().getBaseView().setVisibility(View.VISIBLE);
            mStoreCloseBarLayout.setVisibility(View.GONE);
            refreshCustomBarHeight();
        }
    }

    /**
     * Fetches a module by id, binds it to the body context, then hands it to the callback; on
     * error the callback is never called and only a log line is written.
     */
    private void getCellController(String mod_ID, final IModuleListener callback) {
        //Get an initialized instance of ModuleFactory
        IModuleFactory mf = (IModuleFactory) getMobyContext().getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        // Get the correct module you need to populate and pass a listener.
        mf.getBodyModule(getMobyContext(), mod_ID, new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(MobyController moduleController) {
                // This will be called after you receive the module.
                moduleController.getUid();
                moduleController.setViewContext(getMobyContext().getBodyContext());
                callback.receiveModule(moduleController);
            }

            @Override
            public void receiveError(Exception e) {
                Log.e("Utils", "receiveError: getBodyModule : "+e.getMessage());
            }
        });
    }

    @Override
    public int getCustomBarHeight() {
        // With the promo off, the bar uses a fixed height of 50 scaled by
        // SizeUtils.getOptimalHeight; otherwise the superclass height applies.
        if(!isPromoActivated()) {
            return SizeUtils.getOptimalHeight(getContext(), 50);
        }
        return super.getCustomBarHeight();
    }

    /**
     * handle promo view in custombar according to promo section
     */
    public void handlePromoCustomBar() {
        // Only the promo-off case is handled here: PROMO_VIEW elements are hidden and ORDER_BTN
        // elements are pinned to the bottom with zero top and bottom margins. With the promo on,
        // nothing is changed.
        if(!isPromoActivated()) {
            List<ElementViewInterface> promoViews = getCustomBar().findViewWithTag(getCustomBar().getElementContainer(), "PROMO_VIEW");
            if(promoViews != null) {
                for(ElementViewInterface elementInterface : promoViews) {
                    if(!isPromoActivated())
                        elementInterface.hideElement(true);
                }
            }

            List<ElementViewInterface> orderBtnViews = getCustomBar().findViewWithTag(getCustomBar().getElementContainer(), "ORDER_BTN");
            if(orderBtnViews != null) {
                for(ElementViewInterface elementInterface : orderBtnViews) {
                    View view = ((View)elementInterface);
                    // reset custombar margins for button
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // The margins are reset so the button sits flush with the bottom of the
                    // shorter bar set by getCustomBarHeight.
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    view.setLayoutParams(params);

                }
            }
        }
    }


    /**
     * Reads ispromoactivated from the context and converts it to a boolean. Missing, unconvertible
     * or unreadable values return false; the field is updated only when a value was read.
     */
    public boolean isPromoActivated() {
        try {
            Object value = ContextUtils.getValueInContext(getMobyContext().getContentAccessor(), "ispromoactivated");
            if(value != null) {
                value = ObjectConverterUtils.castToBooleanValue(value);
            }
            if(value != null) {
                isPromoActivated = (boolean)value;
                return isPromoActivated;
            }

        } catch (ContextOperationException e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void receiveContextUpdatedNotification(String command_path) {
        super.receiveContextUpdatedNotification(command_path);

        // Only exact matches of these two paths re-run the bar visibility and promo handling;
        // other notifications are left to the superclass.
        if(command_path.contentEquals("context/ispromoactivated")
                || command_path.contentEquals("context/currentstoreview")){
            refreshCustomBar();
            handlePromoCustomBar();
        }
    }

    @Override
    public void bodyWillBeReady() {
        super.bodyWillBeReady();
        // When the cart already has a positive total and an empty view is enabled, the empty view
        // is removed before the body is ready.
        if (CommerceCenter.getInstance().getCart() != null
                && CommerceCenter.getInstance().getCart().getTotal().getAmount() > 0
                && emptyViewIsEnabled()) {
            removeEmptyView();
            // removeEmptyView makes the body visible, so the container is set invisible afterwards
            // to keep it hidden during this phase.
            bodyContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void addEmptyView() {
        // The empty view appears only for a zero total; a missing cart or a non-zero total hides
        // the body container instead.
        if (CommerceCenter.getInstance().getCart() != null
                && CommerceCenter.getInstance().getCart().getTotal().getAmount() == 0) {
            super.addEmptyView();
        } else {
            bodyContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void removeEmptyView() {
        super.removeEmptyView();
        // The body container is made visible again after every removal of the empty view.
        bodyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshCustomBarHeight() {
        // Runs only when the custom bar exists and is attached to a parent, so its layout params
        // can be replaced.
        if (hasCustomBar() && mCustombar != null && mCustombar.getBaseView().getParent() != null) {
            // The bar takes the full screen width and the height from getCustomBarHeight, aligned
            // to the bottom when its subheader position is "bottom".
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.getScreenWidth(getContext()), getCustomBarHeight());
            if(mCustombar.getSubheaderModuleVo().getPosition().equals("bottom")){
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.bottomMargin = 0;
            }
            mCustombar.getBaseView().setLayoutParams(layoutParams);

            // The body container gets a margin equal to the bar height on the bar's side (top, or
            // bottom when the body module's subheader position is "bottom") so the bar does not
            // cover it.
            RelativeLayout.LayoutParams bodyContainerLayoutParams = (RelativeLayout.LayoutParams)bodyContainer.getLayoutParams();
            int topMargin = getCustomBarHeight();
            if(!getBodyModule().subHeaderVo.getPosition().equals("bottom")){
                bodyContainerLayoutParams.topMargin = topMargin;
            }else{
                bodyContainerLayoutParams.bottomMargin = topMargin;
            }

            bodyContainer.setLayoutParams(bodyContainerLayoutParams);
        }
    }


}
