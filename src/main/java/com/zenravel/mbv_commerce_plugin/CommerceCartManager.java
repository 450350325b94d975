package com.zenravel.mbv_commerce_plugin;

import com.google.gson.reflect.TypeToken;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.OrderDetail;
import com.zenravel.mbv_commerce_plugin.entity.OrderItem;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;
import com.zenravel.mbv_commerce_plugin.request.GetOrdersResponse;
import com.zenravel.mk_commons_plugin.api.ApiClient;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The commerce back end's requests on a cart (shipping, slots, payment methods, checkout) and on
 * the device's orders. Bodies are the callers' maps, form-encoded; answers reach their callback on
 * the main thread.
 */
public class CommerceCartManager {

    /**
     * Type tokens keep the list's element type, which ArrayList.class alone would lose to erasure.
     */
    private static final Type PAYMENT_METHODS_TYPE = new TypeToken<ArrayList<PaymentMethod>>() {}.getType();
    private static final Type SHIPPING_METHODS_TYPE = new TypeToken<ArrayList<ShippingMethod>>() {}.getType();

    /**
     * Maps a FoodMarketPlugin setting key to that API method's base path, which path() reads for
     * every request.
     */
    private final Map<String, String> mApiMethods;
    private final ApiClient mClient;

    public CommerceCartManager(DrupalConfigVo config, Map<String, String> apiMethods) {
        mApiMethods = apiMethods;
        // OrderItem is registered as its own type adapter, so every order item in this client's
        // answers is read through it.
        mClient = new ApiClient(config.getBaseUrl(),
                ApiClient.gsonBuilder().registerTypeAdapter(OrderItem.class, new OrderItem()).create());
    }

    /**
     * ONSITE is only offered when the cart's store takes payment on site.
     */
    public void getAvailablePaymentMethods(IMobyContext context, String orderId, ApiCallback<ArrayList<PaymentMethod>> callback) {
        // GET with no query and no body. The path is the cart base, the order id, then
        // payment_methods.
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "payment_methods"), null, null, PAYMENT_METHODS_TYPE, callback);
    }

    public void getShippingMethods(IMobyContext context, String orderId, ApiCallback<ArrayList<ShippingMethod>> callback) {
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "shipping_methods"), null, null, SHIPPING_METHODS_TYPE, callback);
    }

    /**
     * The next days' slots of a store for one shipping type (the multi-day form).
     */
    public void getStoreAvailabilitySlots(IMobyContext context, String storeId, String shippingTypeKey, ApiCallback<AvailabilitySlots> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("shipping_type", shippingTypeKey);
        // Keyed by store rather than cart. The path is the restaurant base, the store id, then
        // availability, with shipping_type in the query.
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_RESTAURANT_REQUEST, storeId, "availability"), query, null, AvailabilitySlots.class, callback);
    }

    /**
     * One day's slots for the cart (the single-day form).
     */
    public void getAvailabilitySlots(IMobyContext context, String orderId, String day, ApiCallback<AvailabilitySlots> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("date", day);
        // The same availability segment as the store form, but under the cart base and filtered by
        // date.
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "availability"), query, null, AvailabilitySlots.class, callback);
    }

    /**
     * The body holds shipping_service[...] and, for a delivery, profile[...]. A refused wish time
     * fails with a WISH_TIME_INVALID code.
     */
    public void applyShipping(IMobyContext context, String orderId, String csrfToken, HashMap<String, Object> body, ApiCallback<CheckoutResponse> callback) {
        // Every POST here carries the CSRF header, and the GETs send none.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "shipping"), null, body, csrfHeader(csrfToken), CheckoutResponse.class, callback);
    }

    /**
     * The body holds data[time], data[comment], data[cutlery].
     */
    public void updateCartData(IMobyContext context, String orderId, String csrfToken, HashMap<String, Object> body, ApiCallback<CheckoutResponse> callback) {
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTING_CART_REQUEST, orderId, "data"), null, body, csrfHeader(csrfToken), CheckoutResponse.class, callback);
    }

    /**
     * The body holds payment_type; the answer has a payment page url unless the order is paid on
     * site.
     */
    public void checkout(IMobyContext context, String orderId, String csrfToken, HashMap<String, Object> body, ApiCallback<CheckoutResponse> callback) {
        // Only two segments, the checkout base and the order id, with no trailing action segment.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_CHECKOUT_REQUEST, orderId), null, body, csrfHeader(csrfToken), CheckoutResponse.class, callback);
    }

    /**
     * Offset and limit page the orders, e.g. offset 20 with limit 10 asks for items 21 to 30. Sort
     * is passed as given.
     */
    public void newGetOrders(IMobyContext context, int offset, int numberOfItems, String sortOrder, ApiCallback<GetOrdersResponse> callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("offset", offset);
        query.put("limit", numberOfItems);
        query.put("sort", sortOrder);
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_ORDER_REQUEST), query, null, GetOrdersResponse.class, callback);
    }

    public void newGetOrderDetail(IMobyContext context, String orderId, ApiCallback<OrderDetail> callback) {
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_ORDER_REQUEST, orderId), null, null, OrderDetail.class, callback);
    }

    /**
     * The callers' token (the device or user uuid) goes where a Drupal back end expects it.
     */
    private static Map<String, String> csrfHeader(String csrfToken) {
        // A fresh map each call, holding only the CSRF header.
        Map<String, String> headers = new HashMap<>();
        headers.put(ApiClient.HEADER_CSRF_TOKEN, csrfToken);
        return headers;
    }

    /**
     * Joins the configured base for apiMethod with the segments in order, e.g. the cart base,
     * orderId, then "shipping".
     */
    private String path(String apiMethod, String... segments) {
        return ApiClient.path(mApiMethods.get(apiMethod), segments);
    }
}
