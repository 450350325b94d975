package com.zenravel.mbv_commerce_plugin;

import com.google.gson.reflect.TypeToken;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.mk_commons_plugin.api.ApiClient;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The commerce back end's stores and the device's delivery profiles. The callers' parameters go
 * in the query of a GET or DELETE and in the form body of a POST; answers reach their callback on
 * the main thread.
 */
public class CommerceContentManager {

    private static final Type STORES_TYPE = new TypeToken<ArrayList<Store>>() {}.getType();
    private static final Type PROFILES_TYPE = new TypeToken<ArrayList<Profile>>() {}.getType();

    private final Map<String, String> mApiMethods;
    private final ApiClient mClient;

    public CommerceContentManager(DrupalConfigVo config, Map<String, String> apiMethods) {
        mApiMethods = apiMethods;
        // No custom type adapters are registered, unlike the cart manager's OrderItem adapter.
        mClient = new ApiClient(config.getBaseUrl(), ApiClient.gsonBuilder().create());
    }

    /**
     * params may hold address, max and shipping_types[]; with an address the closest store comes
     * first.
     */
    public void getStores(IMobyContext context, HashMap<String, Object> params, ApiCallback<ArrayList<Store>> callback) {
        // The path has no id, so the whole store list is asked for. The params only filter and
        // order it.
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_RESTAURANT_REQUEST), params, null, STORES_TYPE, callback);
    }

    public void getStore(IMobyContext context, String storeId, HashMap<String, Object> params, ApiCallback<Store> callback) {
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_RESTAURANT_REQUEST, storeId), params, null, Store.class, callback);
    }

    public void getProfile(IMobyContext context, String profileId, HashMap<String, Object> params, ApiCallback<Profile> callback) {
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_PROFILE_REQUEST, profileId), params, null, Profile.class, callback);
    }

    public void getProfiles(IMobyContext context, HashMap<String, Object> params, ApiCallback<ArrayList<Profile>> callback) {
        mClient.call(context, ApiClient.GET, path(FoodMarketPlugin.SETTINGS_PROFILE_REQUEST), params, null, PROFILES_TYPE, callback);
    }

    public void deleteProfile(IMobyContext context, String profileId, HashMap<String, Object> params, ApiCallback<Boolean> callback) {
        // DELETE sends params in the query, as the GETs do, not as a body.
        mClient.call(context, ApiClient.DELETE, path(FoodMarketPlugin.SETTINGS_PROFILE_REQUEST, profileId), params, null, Boolean.class, callback);
    }

    /**
     * A phone that is not a valid French number fails with PROFILE_PHONE_INVALID, here and in
     * createProfile.
     */
    public void updateProfile(IMobyContext context, String profileId, HashMap<String, Object> params, ApiCallback<Profile> callback) {
        // POST sends params as the form body with no query and no extra headers.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_PROFILE_REQUEST, profileId), null, params, Profile.class, callback);
    }

    public void createProfile(IMobyContext context, HashMap<String, Object> params, ApiCallback<Profile> callback) {
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_PROFILE_REQUEST), null, params, Profile.class, callback);
    }

    public void setDefaultProfile(IMobyContext context, String profileId, HashMap<String, Object> params, ApiCallback<Boolean> callback) {
        // The path ends in the profile id, then "default".
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_PROFILE_REQUEST, profileId, "default"), null, params, Boolean.class, callback);
    }

    /**
     * The profile id is sent as profile_id, whether or not params already hold it.
     */
    public void linkProfileToOrder(IMobyContext context, String profileId, String orderNid, HashMap<String, Object> params, ApiCallback<Boolean> callback) {
        // Copied so the profile_id put leaves the caller's params unchanged. Null params give a
        // form holding only profile_id.
        Map<String, Object> form = new HashMap<>();
        if (params != null) {
            form.putAll(params);
        }
        form.put("profile_id", profileId);
        // The path is the order base, orderNid, then profile, not under the profile base.
        mClient.call(context, ApiClient.POST, path(FoodMarketPlugin.SETTINGS_ORDER_REQUEST, orderNid, "profile"), null, form, Boolean.class, callback);
    }

    /**
     * Joins the configured base for apiMethod with the segments in order.
     */
    private String path(String apiMethod, String... segments) {
        return ApiClient.path(mApiMethods.get(apiMethod), segments);
    }
}
