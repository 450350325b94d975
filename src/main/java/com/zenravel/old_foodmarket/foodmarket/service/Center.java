/*
 * Holds the food-market cart state, the chosen store and shipping type, and forwards cart,
 * checkout, payment, order, discount and home-content requests to two managers that configureApi
 * builds. Before refreshCart can reach the server, three things must be in place: configureApi
 * must have succeeded, a store id must be set through loadCurrentSettings or updateRestaurant, and
 * a shipping type must be set through updateShippingType. Cart edits change mActualCart first and
 * post a LOCAL CartRefreshNotification on the default EventBus. They then call the server and
 * refresh, which posts SERVER, ERROR or TERMINATE. Event publishing is relayed to the
 * CartItemFactory built by the most recent loadProductDisplay.
 */
package com.zenravel.old_foodmarket.foodmarket.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.utils.ApplicationUtils;
import com.zenravel.client.android.mobyk.utils.ObscuredSharedPreferences;
import com.zenravel.client.android.mobyk.utils.PreferenceUtils;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.mbv_commerce_plugin.entity.StoreShippingType;
import com.zenravel.mk_commons_plugin.api.ApiError;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.ISupplement;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrder;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrderDetail;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.Restaurant;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ApiCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.cart.ICartItem;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SimpleCartItem;
import com.zenravel.old_foodmarket.foodmarket.model.commons.StateCheckout;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMVerifyException;
import com.zenravel.old_foodmarket.foodmarket.service.cart.CartManager;
import com.zenravel.old_foodmarket.foodmarket.service.cart.model.HomeResponse;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ComponentsFactory;
import com.zenravel.old_foodmarket.foodmarket.utils.SettingsHelper;
import com.zenravel.plugin.context.IContextContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as an event handler only by relaying publish to the current CartItemFactory. The
 * registration methods do nothing, and adding or removing handlers throws.
 */
public class Center implements IEventHandler {
    public static final String TAG = "Center";

    /**
     * Each request reports through exactly one of these methods. Server and settings errors arrive
     * wrapped in an FMException.
     */
    public interface Callback<T> {
        void success(T object);
        void failure(FMException exception);
    }

    /**
     * Posted by cartIsRefreshNotification. It holds the same Cart object as mActualCart at posting
     * time, so later in-place edits to that cart are visible through getCart.
     */
    public class CartRefreshNotification{
        protected Cart mCart;
        protected CartNotificationType mType;
        /**
         * The signed quantity change behind the notification. It is positive for an add, negative
         * for a delete and 0 for refreshes; for example, updating an item from 3 to 1 posts -2.
         */
        protected int mItemAdded;

        CartRefreshNotification(Cart cart, CartNotificationType type, int itemAdded){
            mCart = cart;
            mType = type;
            mItemAdded = itemAdded;
        }

        public CartNotificationType getType() {
            return mType;
        }

        public Cart getCart() {
            return mCart;
        }

        public int getItemAdded() {
            return mItemAdded;
        }
    }

    /**
     * SERVER follows a plain successful refresh, LOCAL follows an in-memory edit, ERROR follows a
     * failed edit or refresh, and TERMINATE follows a completed card payment or clearCart.
     */
    public enum CartNotificationType{
        SERVER, ERROR, LOCAL, LOGOUT, TERMINATE
    }

    /** Current store id, saved in shared preferences */
    public String mCurrentStoreId = null;
    /**
     * The key under which updateRestaurant persists the store id and from which
     * loadCurrentSettings reads it back.
     */
    private final String SHARED_PREFERENCES_STORE_ID = "com.zenravel.app.store.id";

    /** Current ShippingType chosen by the user */
    public ShippingType mShippingType = null;


    /**
     * Replaced by each loadProductDisplay and null until the first call. While it is null,
     * publish, clearBreadcrumb and both addSupplement overloads do nothing.
     */
    protected CartItemFactory mCartItemFactory;

    /**
     * Every field starts null, so a caller has to run loadCurrentSettings, configureApi and
     * updateShippingType before cart requests can succeed.
     */
    protected Center(){
    }

    // Init von current variable from global shared preferences
    protected void loadCurrentSettings(Context context){
        // refreshCart fails early while the loaded value is null or empty, so without a saved
        // preference the cart stays unrefreshable until updateRestaurant is called.
        mCurrentStoreId = PreferenceUtils.loadCustomStringPreference(context, SHARED_PREFERENCES_STORE_ID);
    }


    /**
     * When Current STore is set, this method save current store Id into shared preferences, in order to retrieve it when application restart
     * @param context
     */
    public void updateRestaurant (Context context, String restaurantId){
        // The field is set before the preference is written. Neither the cart nor the catalog key
        // is refreshed here, and updateShippingType reads mCurrentStoreId. If the store changes
        // after the shipping type was chosen, the catalog key stays on the old store until
        // updateShippingType runs again.
        mCurrentStoreId = restaurantId;
        PreferenceUtils.saveCustomStringPreference(context, SHARED_PREFERENCES_STORE_ID, restaurantId);
    }



    // ---------------- FOR COMMERCE : Use mbv_commerce _plugin ---------------

    public void updateShippingType(IMobyContext mobycontext, ShippingType shippingType) throws ContextOperationException {
        // The context write comes first. If it throws, mShippingType keeps its previous value and
        // the catalog key is not touched.
        ContextUtils.putInContext(mobycontext.getContentAccessor(), "mbv_commerce_plugin.last_shipping_type", shippingType);
        this.mShippingType = shippingType;

        // Update current catalog associate to current store
        for (StoreShippingType t : shippingType.getStores()){
            // Picks the catalog key of the entry whose id equals the current store. If no entry
            // matches, or the store id is null, the previous catalog key stays in the context; if
            // several entries match, the last one wins.
            if (t.getId().equals(mCurrentStoreId)){
                ContextUtils.putInContext(mobycontext.getContext(), mobycontext.getContentAccessor() ,"mbv_commerce_plugin.current_catalog_key",t.getFbkey(), true);
            }
        }

    }

    public void refreshCart(IMobyContext context){
        // Requests a SERVER refresh whose callback only logs failures at debug level, so callers
        // get no result.
        refreshCart(context, CartNotificationType.SERVER, new Callback<Cart>(){
            @Override
            public void success(Cart object) {
            }

            @Override
            public void failure(FMException exception) {
                Log.d(TAG, exception.getLocalizedMessage(), exception);
            }
        });
    }
    public void refreshCart(IMobyContext context, Callback<Cart> callback){refreshCart(context, CartNotificationType.SERVER, callback);}

    /**
     * Returns the factory from the latest loadProductDisplay, or null before the first one.
     */
    public CartItemFactory getCurrentCartItemManager(){
        return mCartItemFactory;
    }

    public void clearBreadcrumb(String idTerminal){
        if (mCartItemFactory != null){
            mCartItemFactory.clearBreadcrumb(idTerminal);
        }
    }


    /**
     * Before the first refresh this may be null. Each refreshCart first loads the saved copy, so
     * during a request it returns the persisted cart rather than the last in-memory one.
     */
    public Cart getCart(){
        return mActualCart;
    }

    /**
     * The callback is raw, and success receives null. Both managers share the same
     * settings-derived API methods; they are read once for each manager.
     */
    public void configureApi(final IMobyContext context, final Callback callback){
        context.getResourcesResolver().getMurConfig(context, new IResourcesResolver.ResourcesResolverCallback<MurConfigVo>() {
            @Override
            public void onSuccess(MurConfigVo mur) {
                // The cast to DrupalConfigVo happens outside the try. A different config subtype
                // would throw ClassCastException inside onSuccess instead of reaching
                // callback.failure.
                DrupalConfigVo drupalMUR = (DrupalConfigVo)mur;
                try {
                    // Both managers are created only after the configuration arrives
                    // asynchronously. Until then, every cart, order and content call here has no
                    // manager to use. A settings error leaves the managers unset and fails the
                    // callback.
                    mCartRequestManager = new CartManager(drupalMUR, SettingsHelper.getApiMethods(context.getSettingsAccessor()));
                    mContentManager = new ContentManager(drupalMUR, SettingsHelper.getApiMethods(context.getSettingsAccessor()));
                    callback.success(null);
                } catch (SettingsException e) {
                    callback.failure(new FMException("Failed to configure the API", e));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.failure(new FMException("Failed to configure the API", throwable));
            }
        });
    }


    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        // Relays with a null context container.
        publish(context, event, params, null);
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> eventProperties, IContextContainer contextContainer) {
        if (mCartItemFactory != null){
            // The event reaches the factory only, because this handler keeps no subscribers of its
            // own.
            mCartItemFactory.publish(context, event, eventProperties, contextContainer);
        }
    }

    @Override
    public void registerEvent(String s, ISubscriber iSubscriber, List<MacroScriptVo> list) {

    }

    @Override
    public void unRegisterEvent(String s, ISubscriber iSubscriber) {

    }

    @Override
    public void addHandler(IEventHandler iEventHandler) {
        // Handler chaining is not supported here, so callers must not try to attach other handlers
        // to this one.
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeHandler(IEventHandler iEventHandler) {
        throw new UnsupportedOperationException();
    }

    public void loadProductDisplay(IMobyActivity activity, ProductDisplay productDisplay, Date dateAdding) throws FMException{
        // The previous factory, and whatever selection it held, is dropped. If run throws, the
        // field still references the new, partly built factory.
        mCartItemFactory = new CartItemFactory(activity, productDisplay, dateAdding);
        mCartItemFactory.run();
    }


    public void addSupplement(IMobyContext context,List<ISupplement> supplements) throws FMException{
        if (mCartItemFactory != null){
            // The context argument is not used. Supplements are passed to the factory as missing
            // ones for the product being composed.
            mCartItemFactory.addMissingSupplement(supplements);
        }
    }

    public void addSupplement(IMobyContext context,String uuid, List<ISupplement> supplements) throws FMException{
        if (mCartItemFactory != null){
            // Updates the supplements of the item identified by uuid inside the current factory.
            mCartItemFactory.updateSupplement(uuid, supplements);
        }
    }

    // ------------- For cart management -----------
    protected Cart mActualCart;
    /**
     * Set only by configureApi. Every cart, payment, order and discount request goes through it.
     */
    protected CartManager mCartRequestManager;
    /**
     * Set only by configureApi and used only by getHome.
     */
    protected ContentManager mContentManager;

    /**
     * Changed only through the setter and kept apart from mCurrentStoreId, so setting one does not
     * update the other.
     */
    protected Restaurant mCurrentRestaurant;

    protected List<Restaurant> mRestaurants;
    public String getDeviceUuid(IMobyContext context){
        // Casts the application's unique identifier to String. refreshCart takes its uuid from
        // ApplicationUtils.getDeviceUuid instead of this method.
        return (String) context.getContentAccessor().getApplicationContentAccessor().getUniqueIdentifier();
    }

    public void refreshCart(final IMobyContext context, final CartNotificationType type, final Callback<Cart> callback){
        // Fails without a network call when the store id is null or empty, when there is no
        // shipping type, or when its key is empty. All these cases report the same "Store Id is
        // null" message, and with a null callback nothing happens at all.
        if (mCurrentStoreId == null || mCurrentStoreId.isEmpty() || mShippingType == null || mShippingType.getKey().isEmpty()){
            if (callback != null){
                callback.failure(new FMException("Store Id is null"));
            }
        }else{
            String shippingType = mShippingType.getKey();
            // The persisted cart is loaded before the request, so callers and listeners see the
            // saved state while the request is in flight.
            mActualCart = Cart.getSavedCart(context.getContext());

            // The server cart is selected by store id, shipping key and device uuid, so changing
            // any of these selects a different cart.
            mCartRequestManager.getCart(context, mCurrentStoreId, shippingType, ApplicationUtils.getDeviceUuid(context), new ApiCallback<Cart>(){

                @Override
                public void success(Cart cart) {
                    mActualCart = cart;
                    // Persisting the server copy makes it the cart that a later getSavedCart,
                    // including one in the error path, falls back to.
                    mActualCart.saveInSharedPreferences(context.getContext());

                    try {
                        // Copies payment-on-site flags, the order count and availabilities into
                        // the shared context for other screens. A failure on any put skips the
                        // remaining puts, but the cart stays replaced and the notification is
                        // still posted.
                        ContextUtils.putInContext(context.getContext(), context.getContentAccessor(),"paymentonsiteavailable", cart.isAvailablePaymentOnSite(),
                                true);
                        ContextUtils.putInContext(context.getContext(), context.getContentAccessor(),"paymentonsitelabel", cart.getPaymentOnSiteLabel(),
                                true);
                        ContextUtils.putInContext(context.getContext(), context.getContentAccessor(),"user_orders_count", cart.getUserOrdersCount(),
                                true);
                        ContextUtils.putInContext(context.getContext(), context.getContentAccessor(),"availabilities", cart.getAvailabilities(),
                                true);

                    } catch (ContextOperationException e) {
                        e.printStackTrace();
                    }

                    // Uses the caller's type with a delta of 0: SERVER for plain refreshes, ERROR
                    // after failed edits and TERMINATE after payment or clearCart.
                    cartIsRefreshNotification(type, 0);
                    if (callback != null){
                       callback.success(mActualCart);
                   }

                }

                @Override
                public void error(ApiError error) {
                    // Local edits made since the last successful save are discarded here in favour
                    // of the persisted cart.
                    mActualCart = Cart.getSavedCart(context.getContext());
                    // The listeners shown a LOCAL edit that the server never took must see the
                    // saved cart again.
                    if (mActualCart != null) {
                        cartIsRefreshNotification(CartNotificationType.ERROR, 0);
                    }
                    if (callback != null){
                        // The internal error may be null; it is wrapped as is.
                        callback.failure(new FMException("Failed To refresh Cart", error.getInternalError()));
                    }
                }
            });
        }
    }

    protected void cartIsRefreshNotification(CartNotificationType type, int item_added){
        // The notification holds the current mActualCart reference, which may be null when called
        // from a refresh path.
        CartRefreshNotification notification = new CartRefreshNotification(mActualCart, type, item_added);

        // Listeners subscribed to CartRefreshNotification on the default EventBus receive it; the
        // thread they run on depends on their subscription mode.
        EventBus.getDefault().post(notification);
    }

    /**
     * Verifies the item, adds it to the in-memory cart, posts LOCAL with the item's quantity, and
     * then sends it to the server. Success and failure callbacks fire as soon as the follow-up
     * refresh is started, not when it finishes.
     */
    protected void addToCart(final IMobyContext context, SimpleCartItem simpleCartItem, final Callback<Void> callback){

        try {
            // A verification failure is wrapped with "Failed add to cart" and aborts before the
            // cart or server is touched.
            simpleCartItem.verify();
            if (mActualCart == null){
                throw new FMException("Failed add to cart : Cart is not init");
            }else{
                mActualCart.addItem(simpleCartItem);
                cartIsRefreshNotification(CartNotificationType.LOCAL, simpleCartItem.getItemQuantity());
            }

            // The item is sent against the cart's current order id after it was already added
            // locally.
            mCartRequestManager.addMultiItemToCart(context, mActualCart.getOrderId(), simpleCartItem, new ApiCallback<Void>(){

                @Override
                public void success(Void object) {
                    // A SERVER refresh replaces the optimistic cart with the server's version.
                    refreshCart(context);
                    if (callback != null){
                        callback.success(null);
                    }

                }

                @Override
                public void error(ApiError error) {
                    // An ERROR refresh has no callback of its own. If that refresh also fails, its
                    // error path restores the saved cart and posts ERROR.
                    refreshCart(context, CartNotificationType.ERROR, null);
                    if (callback != null){
                        callback.failure(new FMException("Failed to add item in cart ",error.getInternalError()));
                    }

                }
            });

        } catch (FMVerifyException e) {
            callback.failure(new FMException("Failed add to cart", e));
        } catch (FMException e) {
            callback.failure(e);
        }


    }

    /**
     * Applies the new quantity locally, posts the difference, and then asks the server to apply
     * it.
     */
    public void updateItemQuantity(final IMobyContext context, final int itemId, final int quantity, final Callback<Cart> callback){
        try {
            if (mActualCart == null){
                throw new FMException("Failed updateItemQuantity cart : Cart is not init");
            }else if (mActualCart.getCartItems() != null){
                // Every item whose id matches is updated, and each match posts its own LOCAL
                // notification. For example, 3 to 5 posts +2. If nothing matches, no notification
                // is posted, but the server call below is still sent.
                for (ICartItem item : mActualCart.getCartItems()){
                    if (itemId == item.getItemId()){
                        int q_added = quantity - item.getItemQuantity();
                        item.setItemQuantity(quantity);
                        cartIsRefreshNotification(CartNotificationType.LOCAL, q_added); // UPDATE Listenner !
                    }
                }
            }



            // The server takes the item id as a string.
            String id = String.valueOf(itemId);
            mCartRequestManager.updatePanierItem(context, quantity, id, new ApiCallback<Cart>(){
                @Override
                public void success(Cart cart) {
                    // The caller's callback is handed to the refresh, so it receives the refreshed
                    // cart, or the refresh failure, instead of the update response.
                    refreshCart(context, callback);
                }

                @Override
                public void error(ApiError error) {
                    // The ERROR refresh runs without a callback, and the caller gets the update
                    // failure directly.
                    refreshCart(context, CartNotificationType.ERROR, null);
                    if (callback != null){
                        callback.failure(new FMException("Failed to add item in cart ",error.getInternalError()));
                    }
                }
            });

        } catch (FMException e) {
            callback.failure(e);
        }


    }





    /**
     * Removes the first matching item locally, posts its negative quantity, and then asks the
     * server to delete it.
     */
    public void deleteItem(final IMobyContext context, final int itemId, final Callback<Cart> callback){
        try {
            if (mActualCart == null){
                throw new FMException("Failed updateItemQuantity cart : Cart is not init");
            }else if (mActualCart.getCartItems() != null){

                // j counts the indices visited until the first match and then stops. With item ids
                // 7, 9, 9 and itemId 9, j ends at 1 even though the loop still walks to the end.
                int j=-1;
                boolean continueScroll = true;
                for (int i=0; i< mActualCart.getCartItems().length; i++){
                    ICartItem item = mActualCart.getCartItems()[i];
                    if (continueScroll){
                        j++;
                        if (itemId == item.getItemId()){
                            // The delta is minus the removed item's quantity; for example,
                            // deleting an item with quantity 2 posts -2.
                            cartIsRefreshNotification(CartNotificationType.LOCAL, -item.getItemQuantity()); // UPDATE Listenner !
                            continueScroll = false;
                        }
                    }
                }

                // REMOVE ELEMENTS
                if (!continueScroll){
                    // ArrayUtils returns a new array without the first element equal to the
                    // matched item, so it has to be stored back with setCartItems.
                    ApiCartItem[] tab = ArrayUtils.removeElement( mActualCart.getCartItems(),  mActualCart.getCartItems()[j]);
                    mActualCart.setCartItems(tab);
                }
            }



            // The server delete is sent even when no local item matched.
            String id = String.valueOf(itemId);
            mCartRequestManager.deletePanierItem(context, id, new ApiCallback<Cart>(){
                @Override
                public void success(Cart cart) {
                    // As in updateItemQuantity, the caller receives the refreshed cart rather than
                    // the delete response.
                    refreshCart(context, callback);
                }

                @Override
                public void error(ApiError error) {
                    refreshCart(context, CartNotificationType.ERROR, null);
                    if (callback != null){
                        callback.failure(new FMException("Failed to add item in cart ",error.getInternalError()));
                    }
                }
            });

        } catch (FMException e) {
            callback.failure(e);
        }


    }

    /**
     * Reads the checkout flag from the last cart held in memory, which is either refreshed or
     * loaded from preferences. It answers false when there is no cart or no checkout state yet.
     */
    public boolean isUserCanOrder() {

        if (mActualCart == null) {
            Log.e(TAG, "isUserCanOrder: mActualCart == null ...");
            return false;
        }
        StateCheckout stateCheckout = mActualCart.getStateCheckout();
        if (stateCheckout == null) {
            Log.e(TAG, "isUserCanOrder: stateCheckout == null ...");
            return false;
        }

        return stateCheckout.isCanCheckout();
    }


    /**
     * Passes the payment token through unchanged. Like the order and discount methods below, a
     * failure prints the internal error's stack trace when there is one and then wraps it for the
     * callback.
     */
    public void getBrainTreeToken(final IMobyContext context, final Callback<String> callback) {

        mCartRequestManager.getBrainTreeToken(context, new ApiCallback<String>() {
            @Override
            public void success(String response) {

                if (callback != null) {
                    callback.success(response);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed to getBrainTreeToken ", error.getInternalError()));
                }
            }
        });
    }

    /**
     * Returns the checkout response as is. The cart is not refreshed here, so getCart keeps the
     * pre-checkout state until a later refresh.
     */
    public void checkout(IMobyContext context, String orderId, String pickUpTime, String paymentMode, final Callback<CheckoutResponse> callback) {
        mCartRequestManager.checkout(context, orderId, pickUpTime, paymentMode, new ApiCallback<CheckoutResponse>() {
            @Override
            public void success(CheckoutResponse response) {
                if (callback != null) {
                    callback.success(response);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed checkout ", error.getInternalError()));
                }
            }
        });
    }

    /**
     * Unlike payCB, a successful payment here starts no cart refresh and posts no notification.
     */
    public void payCBPayGreen(IMobyContext context, String paymentId, String orderId, final Callback<String> callback) {
        mCartRequestManager.paygreen(context, paymentId, orderId, new ApiCallback<String>() {
            @Override
            public void success(String response) {
                if (callback != null) {
                    callback.success(response);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed to pay ", error.getInternalError()));
                }
            }
        });
    }

    /**
     * A successful payment starts a TERMINATE refresh and at once hands the cart from the pay
     * response to the callback, without waiting for the refreshed one.
     */
    public void payCB(final IMobyContext context, String paymentNonce, String orderId, final Callback<Cart> callback) {
        mCartRequestManager.pay(context, paymentNonce, orderId, new ApiCallback<Cart>() {
            @Override
            public void success(Cart newCart) {
                refreshCart(context, CartNotificationType.TERMINATE, null);
                if (callback != null) {
                    callback.success(newCart);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed to pay ", error.getInternalError()));
                }
            }
        });
    }

    /** Create new uuid in application prefrence */
    public void clearCart(final IMobyContext context, final Callback<Cart> callback){
        // Logs the uuid the application reports before regeneration.
        Log.d(TAG, "regenerateUuid: "+ ApplicationUtils.getDeviceUuid(context));
        // The new uuid is generated inside this log argument, so this line does real work and
        // cannot be dropped as logging.
        Log.d(TAG, "regenerateUuidInPreferences : "+ regenerateUuidInPreferences(context.getContext()));

        // The caller's callback receives the refreshed cart or the refresh failure. Listeners
        // receive TERMINATE.
        refreshCart(context, CartNotificationType.TERMINATE, callback);
    }

    /**
     * Writes a random UUID under "userUidPref" in the "prefUser" preferences through
     * ObscuredSharedPreferences. apply makes the value visible in memory at once and writes it to
     * disk asynchronously, and the method returns the new value.
     */
    protected String regenerateUuidInPreferences(Context context){
        // Retrieve secret preferences for current user
        SharedPreferences shared_preferences = new ObscuredSharedPreferences(
                context,
                context.getSharedPreferences("prefUser", Context.MODE_PRIVATE));

        // generate uuid and put in shared preferences
        String newUuid = UUID.randomUUID().toString();
        shared_preferences.edit().putString("userUidPref", newUuid).apply();
        return newUuid;
    }

    // ------------------ ORDERS -------------------------

    public void getOrders(IMobyContext context, final Callback<List<OldOrder>> callback) {
        // Default page: the first 25 orders from index 0, in "DESC" order.
        getOrders(context, 0, 25, "DESC", callback);
    }

    public void getOrders(IMobyContext context, int startIndex, int maxResult, String direction, final Callback<List<OldOrder>> callback) {
        // Paging values are passed to the server unchecked, and the list is handed back unchanged.
        mCartRequestManager.getOrders(context, startIndex, maxResult, direction, new ApiCallback<List<OldOrder>>() {
            @Override
            public void success(List<OldOrder> ordersList) {
                if (callback != null) {
                    callback.success(ordersList);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed to get orders ", error.getInternalError()));
                }
            }
        });
    }

    public void getOrderDetail(IMobyContext context, int orderId, final Callback<OldOrderDetail> callback) {
        // The order detail is fetched by numeric id and passed back unchanged.
        mCartRequestManager.getOrderDetail(context, orderId,  new ApiCallback<OldOrderDetail>() {
            @Override
            public void success(OldOrderDetail orderDetail) {
                if (callback != null) {
                    callback.success(orderDetail);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed to get orders ", error.getInternalError()));
                }
            }
        });
    }

    /**
     * Fetches home content through the content manager and fills in each product's form price
     * before the caller sees the response.
     */
    public void getHome(final IMobyContext context, String id, boolean keepDelete, final Callback<HomeResponse> callback){

        mContentManager.getHome(context, id, keepDelete, new ApiCallback<HomeResponse>() {
            @Override
            public void success(HomeResponse response) {

                // CALCULATE FORM PRICE
                if (response.getProducts() != null){
                    // Prices are computed one product at a time on the callback's thread, using
                    // the DatabaseManager singleton. When the product list is null, this step is
                    // skipped and the response is returned as is.
                    for (ProductDisplay productDisplay : response.getProducts()){
                        ComponentsFactory.updateFormPrice(context.getContext(), productDisplay, DatabaseManager.getInstance());
                    }
                }

                if (callback != null) {
                    callback.success(response);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed to get orders ", error.getInternalError()));
                }
            }
        });
    }



    public Restaurant getCurrentRestaurant() {
        return mCurrentRestaurant;
    }

    public void setCurrentRestaurant(Restaurant mCurrentRestaurant) {
        // Only stores the reference; store id and cart are left unchanged.
        this.mCurrentRestaurant = mCurrentRestaurant;
    }

    public void getDiscountDetail(IMobyContext context, String discountId, final  Callback<Discount> callback) {
        // Passes the discount detail through unchanged, with the shared error handling.
        mCartRequestManager.getDiscountDetail(context, discountId, new ApiCallback<Discount>() {
            @Override
            public void success(Discount discount) {
                if (callback != null) {
                    callback.success(discount);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed discount", error.getInternalError()));
                }
            }
        });
    }

    public void getDiscountList(IMobyContext context, String orderId, final  Callback<ArrayList<Discount>> callback) {
        // Lists the discounts for an order, with the shared error handling.
        mCartRequestManager.getDiscountList(context, orderId, new ApiCallback<ArrayList<Discount>>() {
            @Override
            public void success(ArrayList<Discount> listDiscount) {
                if (callback != null) {
                    callback.success(listDiscount);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed discount", error.getInternalError()));
                }
            }
        });
    }

    public void applyCoupon(IMobyContext context, String orderId, String couponCode, final  Callback<OldOrderDetail> callback) {
        // Returns the updated order detail after applying the coupon.
        mCartRequestManager.applyCoupon(context, orderId, couponCode, new ApiCallback<OldOrderDetail>() {
            @Override
            public void success(OldOrderDetail orderDetail) {
                if (callback != null) {
                    callback.success(orderDetail);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    // Coupon failures keep the server's error code, so callers can tell rejection
                    // reasons apart; the other wrappers drop it.
                    callback.failure(new FMException("Failed discount", error.getInternalError(), error.getErrorCode()));
                }
            }
        });
    }

    public void removeCoupon(IMobyContext context, String orderId, String couponCode, final  Callback<OldOrderDetail> callback) {
        // Mirrors applyCoupon for removal, including the error code on failure.
        mCartRequestManager.removeCoupon(context, orderId, couponCode, new ApiCallback<OldOrderDetail>() {
            @Override
            public void success(OldOrderDetail orderDetail) {
                if (callback != null) {
                    callback.success(orderDetail);
                }
            }

            @Override
            public void error(ApiError error) {
                if (error.getInternalError() != null) {
                    error.getInternalError().printStackTrace();
                }

                if (callback != null) {
                    callback.failure(new FMException("Failed discount", error.getInternalError(), error.getErrorCode()));
                }
            }
        });
    }

}
