/*
 * Holds a whole cart as sent by the server, mapped field by field through Gson names, and persists
 * it as one JSON string in the default SharedPreferences. Accessors expose totals, checkout state,
 * shipping and customer data. The item array feeds a product count and two view-model builders.
 * getAvailabilities turns checkout availabilities into a keyed map and records their original
 * order. Several getters dereference nested objects directly, so those objects must have been
 * received before the getters are called.
 */
package com.zenravel.old_foodmarket.foodmarket.model.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.mbv_commerce_plugin.CustomerProfile;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlotsShippingType;
import com.zenravel.mbv_commerce_plugin.entity.FooterLineItems;
import com.zenravel.mbv_commerce_plugin.entity.LineItems;
import com.zenravel.mbv_commerce_plugin.entity.OrderItem;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mbv_commerce_plugin.entity.ShippingLimits;
import com.zenravel.old_foodmarket.foodmarket.model.adapter.ApiCartItemJsonAdapter;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Availability;
import com.zenravel.old_foodmarket.foodmarket.model.commons.Price;
import com.zenravel.old_foodmarket.foodmarket.model.commons.StateCheckout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Cart {

    /**
     * The fully qualified class name is the preferences key for the saved cart, so moving or
     * renaming the class leaves an earlier save unread.
     */
    private static final String TAG = Cart.class.getName();

    // region Fields
    public static int FIELD_NID = 0;
    public static int FIELD_ORDER_ID = 0;
    public static int FIELD_STATUS = 0;

    /**
     * Type strings compared with item types: only product lines count in getNbItem, and
     * commerce_discount lines are left out of getLineItemsSizeWithoutDiscounts.
     */
    private String commerceDiscountType = "commerce_discount";
    private String productType = "product";

    @Expose
    @SerializedName("revision_id")
    private int mRevisionId;

    @Expose
    @SerializedName("commerce_uuid")
    private String mCommerceUuid;

    @Expose
    @SerializedName("uid")
    private String mUid;

    @Expose
    @SerializedName("order_id")
    private int mOrderId;

    @Expose
    @SerializedName("status")
    private String mStatus;

    @Expose
    @SerializedName("total")
    private Price mTotal;

    @Expose
    @SerializedName("subtotal")
    private Price mSubtotal;

    @Expose
    @SerializedName("state_checkout")
    private StateCheckout mStateCheckout;

    @Expose
    @SerializedName("shipping_type")
    private AvailabilitySlotsShippingType mShippingType;

    @Expose
    @SerializedName("customer_wish_time")
    private String mWishTime;

    @Expose
    @SerializedName("pickup_time")
    private String mPickupTime;

    @Expose
    @SerializedName("created")
    private Date mCreated;

    @Expose
    @SerializedName("changed")
    private Date mChanged;

    /**
     * Gson reads and writes this array through ApiCartItemJsonAdapter instead of by reflection.
     */
    @Expose
    @SerializedName("items")
    @JsonAdapter(ApiCartItemJsonAdapter.class)
    private ApiCartItem[] mCartItems;

    @Expose
    @SerializedName("line_items")
    private LineItems mLineItems;

    /**
     * Public and created lazily by addItem, so it stays null until the server sends
     * commerce_line_items or an item is added locally.
     */
    @Expose
    @SerializedName("commerce_line_items")
    public List<SimpleCartItem> lineItems;

    @Expose
    @SerializedName("restaurant")
    private Restaurant mRestaurant;

    @Expose
    @SerializedName("customer_profile")
    private CustomerProfile mCustomerProfile;

    @Expose
    @SerializedName("shipping_service")
    private CartShippingService shippingService;

    @SerializedName("coupons")
    private ArrayList<String> coupons;

    @SerializedName("user_orders_count")
    private int userOrdersCount;

    private FooterLineItems mFooter;


    // endregion

    public Profile getCustomerProfile() {
        // Throws a NullPointerException when the server sent no customer_profile.
        return mCustomerProfile.getProfile();
    }

    public AvailabilitySlotsShippingType getShippingType() {
        return mShippingType;
    }

    public void setmShippingType(AvailabilitySlotsShippingType mShippingType) {
        this.mShippingType = mShippingType;
    }

    public String getWishTime() {
        return mWishTime;
    }

    public class Restaurant {

        @Expose
        @SerializedName("label")
        private String mLabel;

        @Expose
        @SerializedName("store")
        private String mStore;

        public Restaurant(){}

        public String getStore() { return mStore; }
    }

    public class CartShippingService {

        @Expose
        @SerializedName("limits")
        private ShippingLimits shippingLimits;

        public CartShippingService(){}

        public ShippingLimits getShippingLimits() {
            return shippingLimits;
        }
    }


    public Restaurant getRestaurant(){
        return mRestaurant;
    }

    /**
     * Returns null when nothing has been saved, because Gson maps the default empty string to
     * null.
     */
    public static Cart getSavedCart(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = preferences.getString(TAG, "");
        return gson.fromJson(json, Cart.class);
    }

    public void saveInSharedPreferences(Context context) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        // Every non-static, non-transient field goes into the string, including the coupons, order
        // count and footer. apply updates memory at once and writes to disk in the background.
        String jsonList = gson.toJson(this);
        editor.putString(TAG, jsonList);
        editor.apply();
    }


    public ArrayList<String> getCoupons() {
        return coupons;
    }

    public int getUserOrdersCount() {
        return userOrdersCount;
    }

    public Price getTotal() {
        return mTotal;
    }

    public Price getSubtotal() {
        return mSubtotal;
    }

    public StateCheckout getStateCheckout() {
        return mStateCheckout;
    }

    public boolean isAvailablePaymentOnSite(){
        // Needs state_checkout to be present, and getPaymentOnSiteLabel below has the same
        // requirement.
        return mStateCheckout.isAvailablePaymentOnSite();
    }

    public String getPaymentOnSiteLabel(){
        return mStateCheckout.getPaymentOnSiteLabel();
    }

    public ApiCartItem[] getCartItems() {
        return mCartItems;
    }

    public void setCartItems(ApiCartItem[] cartItems) {
        this.mCartItems = cartItems;
    }

    public String getOrderId() {
        return String.valueOf(mOrderId);
    }

    public String getStatus() {
        // String.valueOf turns a null status into the text "null", not into null.
        return String.valueOf(mStatus);
    }

    /**
     * Adds quantities only for top-level product lines. For example, a parent product with
     * quantity 2, a child line with quantity 1 and a parent discount line give 2. Every item needs
     * a non-null type.
     */
    public int getNbItem(Context context) {
        int nb = 0;
        if(mCartItems != null) {
            for(ApiCartItem item : mCartItems ) {
                if(item.isParent() && item.getType().equals(productType)) {
                    nb += item.getItemQuantity();
                }
            }
        }
        return nb;
    }



    /**
     * Returns null, not an empty map, when there is no item array, so callers must check for null
     * as getAllLineItemsSize does.
     */
    public HashMap<String, IEntity> generateViewModels(Context activityContext) {
        HashMap<String, IEntity> list = null;
        if(mCartItems != null) {
            list = CartItemViewModel.generateViewModels(activityContext, mCartItems);
        }
        return list;
    }



    public ArrayList<com.zenravel.mbv_commerce_plugin.entity.CartItemViewModel> newGenerateViewModels(Context activityContext) {
        ArrayList<com.zenravel.mbv_commerce_plugin.entity.CartItemViewModel>  list = null;
        if(mCartItems != null) {
            list = com.zenravel.mbv_commerce_plugin.entity.CartItemViewModel.generateViewModels(activityContext, mCartItems);
        }
        return list;
    }


    /**
     * Each availability gets its array index as its sort number before it goes into the HashMap,
     * which keeps no order. The key is availability_ plus the uid, so when two entries share a uid
     * only the later one stays in the map. Returns an empty map when there is no checkout state or
     * no availabilities.
     */
    public HashMap<String, IEntity> getAvailabilities(){
        HashMap<String, IEntity> availabilityHashMap = new HashMap<String, IEntity>();
        if(mStateCheckout != null) {
            Availability[] availabilities = mStateCheckout.getAvailabilities();
            if(availabilities != null && availabilities.length > 0) {
                int i = 0;
                for (Availability value : availabilities) {
                    value.setSortNum(i);
                    availabilityHashMap.put("availability_" + value.getUid(), value);
                    i++;
                }
            }
        }
        return availabilityHashMap;
    }

    public int getAllLineItemsSize(Context activityContext){
        HashMap<String, IEntity> lineItems = generateViewModels(activityContext);
        return (lineItems != null) ? lineItems.size() : 0;
    }

    /**
     * Counts only entries that are CartItemViewModel instances of this package and whose type is
     * not commerce_discount. Entries of any other IEntity class are skipped, so the result can be
     * smaller than getAllLineItemsSize even when the cart has no discounts.
     */
    public int getLineItemsSizeWithoutDiscounts(Context activityContext){
        HashMap<String, IEntity> lineItems = generateViewModels(activityContext);
        int lineItemsSize = 0;
        if(lineItems != null) {
            Collection<IEntity> mapCopy = new ArrayList<IEntity>(lineItems.values());
            for (IEntity item : mapCopy ) {
                if(item instanceof CartItemViewModel && !((CartItemViewModel)item).getmType().contentEquals(commerceDiscountType)) {
                    lineItemsSize++;
                }
            }
        }
        return lineItemsSize;
    }

    public List<OrderItem> getItems() {
        // This and getFooter both read from line_items and return null when it was not sent.
        return mLineItems != null ? mLineItems.getRows() : null;
    }

    public FooterLineItems getFooter() {
        return mLineItems != null ? mLineItems.getFooterLineItems() : null;
    }

    public void setItems(List<OrderItem> items) {

    }

    public void setFooter(FooterLineItems footer) {
        this.mFooter = footer;
    }

    /**
     * Holds a line added locally until the server's cart replaces this one.
     */
    public void addItem(ICartItem cartItem) {
        if (lineItems == null) {
            lineItems = new ArrayList<>();
        }
        // The cast requires a SimpleCartItem, so passing an ApiCartItem or any other ICartItem
        // throws a ClassCastException.
        lineItems.add((SimpleCartItem) cartItem);
    }

    public ShippingLimits getShippingLimits() {
        // Throws a NullPointerException when shipping_service is absent.
        return shippingService.getShippingLimits();
    }

    public static Cart getSavedCart() {
        return null;
    }


}
