package com.zenravel.old_foodmarket.foodmarket.service.cart;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.mbv_commerce_plugin.entity.OrderItem;
import com.zenravel.mk_commons_plugin.api.ApiClient;
import com.zenravel.mk_commons_plugin.api.ApiError;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.Discount;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrder;
import com.zenravel.old_foodmarket.foodmarket.model.OldOrderDetail;
import com.zenravel.old_foodmarket.foodmarket.model.cart.Cart;
import com.zenravel.old_foodmarket.foodmarket.model.cart.SimpleCartItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart, order, coupon and payment requests of the FoodMarket back end. The paths start with
 * the request names of the "mbv_foodmarket" settings; every answer reaches its callback on the
 * main thread.
 */
public class CartManager {

    /**
     * The type tokens keep the element types that a Class cannot carry. Without them, Gson would
     * not know to build OldOrder or Discount elements.
     */
    private static final Type ORDERS_TYPE = new TypeToken<List<OldOrder>>() {}.getType();
    private static final Type DISCOUNTS_TYPE = new TypeToken<ArrayList<Discount>>() {}.getType();

    private final Map<String, String> mApiMethods;
    private final Gson mGson;
    private final ApiClient mClient;

    public CartManager(DrupalConfigVo config, Map<String, String> apiMethods) {
        mApiMethods = apiMethods;
        // Cart line_items rows are OrderItems, which read themselves.
        mGson = ApiClient.gsonBuilder().registerTypeAdapter(OrderItem.class, new OrderItem()).create();
        // getOrders decodes with this same Gson, so OrderItems read the same way in carts and in
        // orders.
        mClient = new ApiClient(config.getBaseUrl(), mGson);
    }

    /**
     * The device's cart for this store and shipping type; the server creates it empty on first
     * request.
     */
    public void getCart(IMobyContext context, String storeId, String shippingTypeKey, String deviceUuid, ApiCallback<Cart> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("store", storeId);
        query.put("shipping_type", shippingTypeKey);
        Map<String, String> headers = new HashMap<>();
        // The device's uuid goes as a header and says whose cart this is. The store and shipping
        // type choose which of the device's carts.
        headers.put(ApiClient.HEADER_UUID, deviceUuid);
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTING_CART_REQUEST), query, null, headers, Cart.class, callback);
    }

    /**
     * The answer's body is ignored: callers refresh the cart afterwards.
     */
    public void addMultiItemToCart(IMobyContext context, String orderId, SimpleCartItem item, ApiCallback<Void> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("order_id", orderId);
        // The order id goes in the query, and the item's own fields go in the form.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_ADD_TO_CART_REQUEST), query, item.generateFormParams(), Void.class, callback);
    }

    /**
     * A quantity of 0 or less removes the line.
     */
    public void updatePanierItem(IMobyContext context, int quantity, String itemId, ApiCallback<Cart> callback) {
        Map<String, Object> form = new HashMap<>();
        form.put("quantity", quantity);
        // The item id is the last path segment. A DELETE on this same path removes the line.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_UPDATE_CART_ITEM_REQUEST, itemId), null, form, Cart.class, callback);
    }

    public void deletePanierItem(IMobyContext context, String itemId, ApiCallback<Cart> callback) {
        mClient.call(context, ApiClient.DELETE, path(FoodMarketPlugin.SETTINGS_UPDATE_CART_ITEM_REQUEST, itemId), null, null, Cart.class, callback);
    }

    public void getBrainTreeToken(IMobyContext context, ApiCallback<String> callback) {
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_BRAINTREE_REQUEST), null, null, String.class, callback);
    }

    /**
     * Ends the order with its pick-up time ("yyyy-MM-dd'T'HH:mm:ssZ") and payment mode; the answer
     * holds the payment page's url when the payment is not made on site.
     */
    public void checkout(IMobyContext context, String orderId, String pickUpTime, String paymentMode, ApiCallback<CheckoutResponse> callback) {
        Map<String, Object> form = new HashMap<>();
        form.put("pickup_time", pickUpTime);
        form.put("payment_type", paymentMode);
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_CHECKOUT_REQUEST, orderId), null, form, CheckoutResponse.class, callback);
    }

    /**
     * Answers the url of the PayGreen payment page.
     */
    public void paygreen(IMobyContext context, String paymentId, String orderId, ApiCallback<String> callback) {
        Map<String, Object> form = new HashMap<>();
        form.put("payment_id", paymentId);
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTING_PAYGREEN_REQUEST, orderId), null, form, String.class, callback);
    }

    /**
     * Pays the order with a card nonce; the answer is the cart, now an order.
     */
    public void pay(IMobyContext context, String paymentNonce, String orderId, ApiCallback<Cart> callback) {
        Map<String, Object> form = new HashMap<>();
        form.put("nonce", paymentNonce);
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_TRANSACTION_REQUEST, orderId), null, form, Cart.class, callback);
    }

    /**
     * The device's orders, a page of maxResult from startIndex. The orders route also serves the
     * newer {"orders": [...], "total": n} page, so both forms are read.
     */
    public void getOrders(IMobyContext context, int startIndex, int maxResult, String direction, final ApiCallback<List<OldOrder>> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("offset", startIndex);
        query.put("limit", maxResult);
        query.put("sort", direction);
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_ORDER_REQUEST), query, null, JsonElement.class, new ApiCallback<JsonElement>() {
            @Override
            public void success(JsonElement json) {
                // A JSON array is the older answer and is read as it is. From an object, the newer
                // page, only "orders" is kept and "total" is ignored.
                JsonElement orders = json;
                if (json != null && json.isJsonObject()) {
                    orders = json.getAsJsonObject().get("orders");
                }
                List<OldOrder> list;
                try {
                    // Gson gives null for a null or missing element, so a page without "orders"
                    // ends up as an empty list.
                    list = mGson.fromJson(orders, ORDERS_TYPE);
                } catch (JsonParseException | IllegalStateException e) {
                    callback.error(new ApiError(ApiError.INVALID_RESPONSE, "Unreadable orders", e));
                    return;
                }
                // Callers never receive a null list.
                callback.success(list != null ? list : new ArrayList<OldOrder>());
            }

            @Override
            public void error(ApiError error) {
                // Transport and server errors are passed on unchanged.
                callback.error(error);
            }
        });
    }

    /**
     * The order with its lines in the cart's item form.
     */
    public void getOrderDetail(IMobyContext context, int orderId, ApiCallback<OldOrderDetail> callback) {
        Map<String, Object> query = new HashMap<>();
        // "detail=old" asks for the form whose lines match the cart's items.
        query.put("detail", "old");
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_ORDER_REQUEST, String.valueOf(orderId)), query, null, OldOrderDetail.class, callback);
    }

    public void getDiscountDetail(IMobyContext context, String discountId, ApiCallback<Discount> callback) {
        // Example: the cart request name followed by /discounts/<discountId>.
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTING_CART_REQUEST, "discounts", discountId), null, null, Discount.class, callback);
    }

    public void getDiscountList(IMobyContext context, String orderId, ApiCallback<ArrayList<Discount>> callback) {
        // Example: the cart request name followed by /<orderId>/discounts. The type token is
        // needed because the callback wants an ArrayList<Discount>.
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "discounts"), null, null, DISCOUNTS_TYPE, callback);
    }

    /**
     * An unknown or expired code fails with COUPON_INVALID or COUPON_EXPIRED.
     */
    public void applyCoupon(IMobyContext context, String orderId, String couponCode, ApiCallback<OldOrderDetail> callback) {
        Map<String, Object> form = new HashMap<>();
        form.put("code", couponCode);
        // The code goes in the form. The answer is the order with the coupon applied.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "coupons"), null, form, OldOrderDetail.class, callback);
    }

    public void removeCoupon(IMobyContext context, String orderId, String couponCode, ApiCallback<OldOrderDetail> callback) {
        // The coupon code is the last path segment, after /<orderId>/coupons.
        mClient.call(context, ApiClient.DELETE, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "coupons", couponCode), null, null, OldOrderDetail.class, callback);
    }

    private String path(String apiMethod, String... segments) {
        // The segments follow the configured request name in the order given.
        return ApiClient.path(mApiMethods.get(apiMethod), segments);
    }
}
