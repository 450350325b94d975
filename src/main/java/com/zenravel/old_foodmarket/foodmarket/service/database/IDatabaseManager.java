/*
 * Declares the data source the market code reads from: a session lookup, observer sync and cancel
 * calls, sync calls for catalog, products, messages, headers, displays and supplements, and
 * lookups that hand back a model either directly or through a callback.
 */
package com.zenravel.old_foodmarket.foodmarket.service.database;

import android.content.Context;

import com.google.firebase.auth.FirebaseUser;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.Product;
import com.zenravel.old_foodmarket.foodmarket.model.ProductDisplay;
import com.zenravel.old_foodmarket.foodmarket.model.ProductHeader;
import com.zenravel.old_foodmarket.foodmarket.model.Taxonomy;

import java.util.List;
import java.util.Map;

public interface IDatabaseManager {

    void getSession(IMobyContext context, FirebaseUserCallback callback);

    /**
     * Result channel for getSession: success receives the FirebaseUser and failure the error.
     */
    interface FirebaseUserCallback {

        void success(FirebaseUser firebaseUser);

        void failure(Throwable t);
    }

    void syncAllObservers(IMobyContext context);

    void cancelAllObservers();

    /**
     * Generic result channel shared by the callback-style lookups below: success receives the
     * typed value and failed the error.
     */
    interface ICallbackRequest<T> {

        void success(T result);

        void failed(Throwable t);
    }

    void getCatalog(ICallbackRequest<Map<String, Taxonomy>> callback);

    void syncProduct();

    void syncMessages();

    void syncProductHeaders();

    void syncProductDisplay(Context context);

    void cancelSyncProductDisplay();

    void syncApiServerVersion();

    void syncSupplement();

    void syncCatalog();

    Taxonomy getItemInCatalog(String termId);

    Taxonomy getItemInCatalogByAlias(String alias);

    /**
     * ComponentsFactory copies status and image from the Taxonomy returned here into each parsed
     * supplement taxonomy, and keeps the parsed values when this returns null.
     */
    Taxonomy getItemInSupplement(String termId);

    /**
     * Direct form of the product lookup; ComponentsFactory.updateFormPrice calls it for every
     * product of a display and ignores a null result or a product without a price.
     */
    Product getProductById(String productId);

    void getProductById(String productId, ICallbackRequest<Product> callback);

    void getShippingType(IMobyContext context, ICallbackRequest<List<ShippingType>> callback);

    void getProductDisplayById(String productDisplayId, ICallbackRequest<ProductDisplay> productDisplayCallback);

    void getProductsDisplayByAlias(Context context, String alias, ICallbackRequest<Map<String, ProductDisplay>> callback);

    ProductHeader getProductHeaderByTermAlias(String alias);

    void getProductDisplays(IMobyContext context, ICallbackRequest<List<ProductDisplay>> callback);
}
