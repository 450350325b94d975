package com.zenravel.old_foodmarket.foodmarket.service;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.mk_commons_plugin.api.ApiClient;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;
import com.zenravel.old_foodmarket.foodmarket.FoodMarketPlugin;
import com.zenravel.old_foodmarket.foodmarket.service.cart.model.HomeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The content requests of the FoodMarket back end: a store's home (its featured product
 * displays). Answers reach their callback on the main thread.
 */
public class ContentManager {

    private final Map<String, String> mApiMethods;
    private final ApiClient mClient;

    public ContentManager(DrupalConfigVo config, Map<String, String> apiMethods) {
        mApiMethods = apiMethods;
        // Plain Gson from the client's builder is enough here, because HomeResponse reads itself
        // through its own adapter annotation.
        mClient = new ApiClient(config.getBaseUrl(), ApiClient.gsonBuilder().create());
    }

    /**
     * The home of the store with this id; keepDelete is passed on as keep_delete (1 or 0).
     */
    public void getHome(IMobyContext context, String id, boolean keepDelete, ApiCallback<HomeResponse> callback) {
        Map<String, Object> query = new HashMap<>();
        // The server gets 1 or 0, not true or false.
        query.put("keep_delete", keepDelete ? 1 : 0);
        // The store id becomes the last path segment, after the home request name from the
        // settings.
        mClient.call(context, ApiClient.GET, ApiClient.path(mApiMethods.get(FoodMarketPlugin.SETTINGS_HOME_REQUEST), id), query, null, HomeResponse.class, callback);
    }
}
