/*
 * A singleton facade for a commerce backend that hides the request managers behind
 * `Callback`-style methods. `configureApi` must complete first: it fetches the remote config and
 * builds the cart and content managers that every request method dereferences. Each request method
 * forwards to one manager and adapts its `ApiCallback` to the caller's `Callback`, wrapping
 * `ApiError` in `FMException`. The current store is shared state: it is restored from shared
 * preferences by `loadCurrentSettings`, replaced by `refreshStores` and persisted by
 * `setCurrentStore`. `handleFMError` turns server error text into a short code plus a French user
 * message for instruction listeners.
 */
package com.zenravel.mbv_commerce_plugin;

import android.content.Context;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.IResourcesResolver;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.auth.DrupalConfigVo;
import com.zenravel.client.android.mobyk.object.auth.MurConfigVo;
import com.zenravel.client.android.mobyk.services.action.command.SimpleInstruction;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.base.ErrorCodes;
import com.zenravel.mbv_commerce_plugin.context.LastShippingTypeContext;
import com.zenravel.mbv_commerce_plugin.entity.AvailabilitySlots;
import com.zenravel.mbv_commerce_plugin.entity.OrderDetail;
import com.zenravel.mbv_commerce_plugin.entity.PaymentMethod;
import com.zenravel.mbv_commerce_plugin.entity.Profile;
import com.zenravel.mbv_commerce_plugin.entity.ShippingMethod;
import com.zenravel.mbv_commerce_plugin.entity.Store;
import com.zenravel.mbv_commerce_plugin.request.GetOrdersResponse;
import com.zenravel.mk_commons_plugin.MKCommonsCenter;
import com.zenravel.mk_commons_plugin.api.ApiError;
import com.zenravel.mk_commons_plugin.api.protocols.ApiCallback;
import com.zenravel.old_foodmarket.foodmarket.model.CheckoutResponse;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.ContentManager;
import com.zenravel.old_foodmarket.foodmarket.service.cart.CartManager;
import com.zenravel.old_foodmarket.foodmarket.utils.SettingsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends `Center`, from which it inherits `mCartRequestManager`, `mContentManager`,
 * `mShippingType` and `mCurrentStoreId`; `configureApi` and `loadCurrentSettings` fill these
 * inherited fields alongside its own.
 */
public class CommerceCenter extends Center {

    /**
     * Starts as "1" and can be replaced through `setApiVersion`; `getApiVersion` returns it
     * unchanged.
     */
    String apiVersion = "1";

    /**
     * Created on the first `getInstance` call and kept for the rest of the process.
     */
    private static CommerceCenter commerceCenterInstance;
    /**
     * Null until the `configureApi` success path assigns it, so cart, slot, payment, shipping and
     * order calls need `configureApi` to have succeeded first.
     */
    CommerceCartManager commerceCartManager;
    /**
     * Also null until `configureApi` succeeds; store and profile calls depend on it.
     */
    CommerceContentManager commerceContentManager;
    /**
     * May be null: when nothing was saved, before `loadCurrentSettings`, or after `refreshStores`
     * finds no store matching `mCurrentStoreId`.
     */
    protected Store mCurrentStore;
    /**
     * The same preferences name is used to read the store in `loadCurrentSettings` and to write it
     * in `setCurrentStore`, so both must keep the same value.
     */
    private final String SHARED_PREFERENCES_STORE = "com.zenravel.app.store";

    /**
     * Lets the base class load its settings from the Android context first. It then restores the
     * saved store and the last shipping type from the moby context.
     */
    public void loadCurrentSettings(IMobyContext mobyContext) {
        super.loadCurrentSettings(mobyContext.getContext());
        mCurrentStore = Store.getSavedStore(mobyContext.getContext(), SHARED_PREFERENCES_STORE);
        mShippingType = new LastShippingTypeContext().get(mobyContext);
    }

    /**
     * Lazy initialisation: the first call creates the instance and later calls return that same
     * object.
     */
    public static CommerceCenter getInstance() {
        if(commerceCenterInstance == null) {
            commerceCenterInstance = new CommerceCenter();
        }
        return commerceCenterInstance;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }


    /**
     * Logs the raw code and message only when debug logs are on. It then reports exactly one
     * failure to `listener`: the exception's own code and message, or a replacement pair when the
     * message contains a known server token.
     */
    public void handleFMError(String tag, FMException error, SimpleInstruction.SimpleInstructionListener listener) {
        if(MKCommonsCenter.getInstance().isDebugLogsEnabled()) {
            Log.e(tag, error.getErrorCode() + "");
            Log.e(tag, error.getLocalizedMessage() + "");
        }

        // These defaults are what the listener receives when the message is null, empty or
        // contains none of the known tokens.
        String errorCode = error.getErrorCodeString();
        String errorMessage = error.getLocalizedMessage();

        // Kept apart from `errorMessage` because that variable may be overwritten, while matching
        // must always run against the original text.
        String finalErrorMessage = error.getLocalizedMessage();

        // Specific WISH_TIME_INVALID variants are checked before the generic one
        if(finalErrorMessage != null && !finalErrorMessage.isEmpty()) {
            // `contains` matches anywhere in the text, and the first matching branch wins. A
            // message holding both `PHONE_REQUIRED` and `PROFILE_REQUIRED` therefore yields
            // `PHONE_REQUIRED`.
            if (finalErrorMessage.contains("SHIPPING_TYPE_INVALID")) {
                errorCode = "SHIPPING_TYPE_INVALID";
                errorMessage = "Type de shipping invalid";
            } else if (finalErrorMessage.contains("SHIPPING_SERVICE_REQUIRED")) {
                errorCode = "SHIPPING_SERVICE_REQUIRED";
                errorMessage = "Le service de retrait est requis";
            } else if (finalErrorMessage.contains("SHIPPING_SERVICE_INVALID")) {
                errorCode = "SHIPPING_SERVICE_INVALID";
                errorMessage = "Le service de retrait n'est pas valide";
            } else if (finalErrorMessage.contains("PHONE_REQUIRED")) {
                errorCode = "PHONE_REQUIRED";
                errorMessage = "Le téléphone est requis";
            } else if (finalErrorMessage.contains("WISH_TIME_INVALID:EXCEPTIONAL_CLOSE")) {
                errorCode = "WISH_TIME_INVALID:EXCEPTIONAL_CLOSE";
                errorMessage = "La date est une fermeture exceptionnelle";
            } else if (finalErrorMessage.contains("WISH_TIME_INVALID:CHECKOUT_CLOSED")) {
                errorCode = "WISH_TIME_INVALID:CHECKOUT_CLOSED";
                errorMessage = "Le checkout est fermé";
            } else if (finalErrorMessage.contains("PROFILE_REQUIRED")) {
                errorCode = "PROFILE_REQUIRED";
                errorMessage = "Profile est requis";
            } else if (finalErrorMessage.contains("DELIVERY_DISTANCE_INVALID")) {
                errorCode = "DELIVERY_DISTANCE_INVALID";
                errorMessage = "Distance de l'adresse invalide avec le restaurant";
            } else if (finalErrorMessage.contains("DELIVERY_PRICE_TOO_EXPENSIVE")) {
                errorCode = "DELIVERY_PRICE_TOO_EXPENSIVE";
                errorMessage = "Distance de l'adresse invalide avec le restaurant";
            } else if (finalErrorMessage.contains("PROFILE_ADDRESS_INVALID")) {
                errorCode = "PROFILE_ADDRESS_INVALID";
                errorMessage = "L'adresse n'est pas valide";
            } else if (finalErrorMessage.contains("PROFILE_PHONE_INVALID")) {
                errorCode = "PROFILE_PHONE_INVALID";
                errorMessage = "Le numéro de téléphone n'est pas valide";
            } else if (finalErrorMessage.contains("WISH_TIME_INVALID:SLOT_DAY_PAST")) {
                // The `WISH_TIME_INVALID:` prefix is dropped here. For example,
                // "…WISH_TIME_INVALID:SLOT_DAY_PAST…" yields code `SLOT_DAY_PAST`, while the
                // exceptional-close branch keeps the full prefixed code.
                errorCode = "SLOT_DAY_PAST";
                errorMessage = "Le crénau est dépassé";
            } else if (finalErrorMessage.contains("WISH_TIME_INVALID:SLOT_DAY_INVALID")) {
                errorCode = "SLOT_DAY_INVALID";
                errorMessage = "Le crénau choisi n'est pas valide";
            } else if (finalErrorMessage.contains("WISH_TIME_INVALID")) {
                // The catch-all for any other `WISH_TIME_INVALID` text, such as an unknown suffix.
                // It reports `SHIPPING_TIME_EXPIRED`, the same code `handleServerError` uses for
                // this token.
                errorCode = "SHIPPING_TIME_EXPIRED";
                errorMessage = "La date est invalide";
            }
        }
        // Reached on every path, so the listener is called once whether or not a token matched.
        listener.receiveFailure(errorCode, errorMessage);
    }



    /**
     * Completes asynchronously: `callback` receives `success(null)` only after all four managers
     * exist, or a single `failure` wrapping the cause.
     */
    @Override
    public void configureApi(final IMobyContext mobyContext, final Callback callback) {

        mobyContext.getResourcesResolver().getMurConfig(mobyContext, new IResourcesResolver.ResourcesResolverCallback<MurConfigVo>() {
            @Override
            public void onSuccess(MurConfigVo config) {
                // The resolver's config must actually be a `DrupalConfigVo`. Any other subtype
                // throws `ClassCastException` here, which the `SettingsException` catch below does
                // not handle.
                DrupalConfigVo drupalConfigVo = (DrupalConfigVo)config;
                try {
                    // Each manager reads the API method settings separately. If a later read
                    // throws, the managers already assigned keep their new instances while the
                    // rest keep their previous values.
                    commerceCartManager = new CommerceCartManager(drupalConfigVo, SettingsHelper.getApiMethods(mobyContext.getSettingsAccessor()));
                    mCartRequestManager = new CartManager(drupalConfigVo, SettingsHelper.getApiMethods(mobyContext.getSettingsAccessor()));
                    mContentManager = new ContentManager(drupalConfigVo, SettingsHelper.getApiMethods(mobyContext.getSettingsAccessor()));
                    commerceContentManager = new CommerceContentManager(drupalConfigVo, SettingsHelper.getApiMethods(mobyContext.getSettingsAccessor()));
                    // Signals success with no payload; callers only learn that the managers are
                    // ready.
                    callback.success(null);
                } catch (SettingsException e) {
                    callback.failure(new FMException("Failed to configure the API", e));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A resolver failure is wrapped with the same message as a settings failure, with
                // the original throwable kept as the cause.
                callback.failure(new FMException("Failed to configure the API", throwable));
            }
        });
    }


    /* ************************************************************     *
     * ********************** PAYMENT METHOD    ********************     *
     * ************************************************************     */

    public void getAvailablePaymentMethods(IMobyContext mobyContext, String cartId, final Callback<ArrayList<PaymentMethod>> callback) {
        // A null list from the manager is dropped: neither `success` nor `failure` reaches the
        // caller. Errors keep the `ApiError` code in the `FMException`.
        commerceCartManager.getAvailablePaymentMethods(mobyContext, cartId, new ApiCallback<ArrayList<PaymentMethod>>() {
            @Override
            public void success(ArrayList<PaymentMethod> paymentMethods) {
                if (paymentMethods != null)
                    callback.success(paymentMethods);
            }

            @Override
            public void error(ApiError apiError) {
                // The internal error is optional on `ApiError`, so its stack is printed only when
                // one is present.
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException("Failed getAvailablePaymentMethods", apiError.getInternalError(), apiError.getErrorCode()));
                }
            }
        });
    }



    /* ************************************************************     *
     * ********************** SHIPPING METHODS   ******************     *
     * ************************************************************     */

    public void getShippingMethods(IMobyContext mobyContext, String cartId, final Callback<ArrayList<ShippingMethod>> callback) {
        // Same adapter pattern as the payment methods: a null list is dropped silently, and
        // failures carry the internal cause and the server error code.
        commerceCartManager.getShippingMethods(mobyContext, cartId, new ApiCallback<ArrayList<ShippingMethod>>() {
            @Override
            public void success(ArrayList<ShippingMethod> shippingMethods) {
                if (shippingMethods != null)
                    callback.success(shippingMethods);
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null){
                    callback.failure(new FMException("Failed getShippingMethods", apiError.getInternalError(), apiError.getErrorCode()));
                }
            }
        });
    }



    /* ************************************************************     *
     * ******************** AVAILABILITY SLOTS   ******************     *
     * ************************************************************     */

    public void getNextAvailabilitySlots(IMobyContext mobyContext, String storeId, String shippingType, final Callback<AvailabilitySlots> callback) {
        // Queries slots by store and shipping type rather than by cart. Unlike
        // `getAvailabilitySlots`, a null result is still passed to `success`.
        commerceCartManager.getStoreAvailabilitySlots(mobyContext, storeId, shippingType, new ApiCallback<AvailabilitySlots>() {
            @Override
            public void success(AvailabilitySlots availabilitySlots) {
                if(callback != null)    callback.success(availabilitySlots);
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null){
                    callback.failure(new FMException("Failed getAvailabilitySlots", apiError.getInternalError(), apiError.getErrorCode()));
                }
            }
        });
    }

    /**
     * Slots for one cart on a given `day`. A null result produces no callback at all, and errors
     * keep the `ApiError` code.
     */
    public void getAvailabilitySlots(IMobyContext mobyContext, String cartId, String day, final Callback<AvailabilitySlots> callback) {
        commerceCartManager.getAvailabilitySlots(mobyContext, cartId, day, new ApiCallback<AvailabilitySlots>() {
            @Override
            public void success(AvailabilitySlots availabilitySlots) {
                if (availabilitySlots != null)
                    callback.success(availabilitySlots);
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException("Failed getAvailabilitySlots", apiError.getInternalError(), apiError.getErrorCode()));
                }
            }
        });
    }


    /**
     * Reduces a server error to one of two codes. A code string containing `WISH_TIME_INVALID`
     * (for example "WISH_TIME_INVALID:CHECKOUT_CLOSED") gives `SHIPPING_TIME_EXPIRED`; a null code
     * string or anything else gives `UNHANDLED_SERVER_ERROR`.
     */
    public String handleServerError(ApiError error) {
        if(error.getErrorCodeString() != null && error.getErrorCodeString().contains("WISH_TIME_INVALID")) {
            return ErrorCodes.SHIPPING_TIME_EXPIRED.getErrorCode();
        }

        return ErrorCodes.UNHANDLED_SERVER_ERROR.getErrorCode();
    }

    /**
     * Returns a fixed header name; it does not depend on `apiVersion`.
     */
    public String getHeaderKeyApiVersion() {
        return "X-MBV-ServerApi";
    }



    /* ************************************************************     *
     * ***************************  CART   ************************     *
     * ************************************************************     */

    public void applyShipping(IMobyContext mobyContext, String cartId, String csrfToken, HashMap<String, Object> cartContent, final Callback<CheckoutResponse> callback) {
        // Of the cart calls, only this one passes its error through `handleServerError`. Its
        // failures therefore carry one of the two normalised codes instead of the raw `ApiError`
        // code.
        commerceCartManager.applyShipping(mobyContext, cartId, csrfToken, cartContent, new ApiCallback<CheckoutResponse>() {
            @Override
            public void success(CheckoutResponse checkoutResponse) {
                // A null response produces no callback, so the caller is left waiting with neither
                // success nor failure.
                if(checkoutResponse != null){
                    callback.success(checkoutResponse);
                }
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException(apiError.getLocalizedMessage(), apiError.getInternalError(), handleServerError(apiError)));
                }
            }
        });
    }

    public void updateCartData(IMobyContext mobyContext, String cartId, String csrfToken, HashMap<String, Object> cartContent, final Callback<CheckoutResponse> callback) {
        // Failures keep the raw `ApiError` code and its localized message, unlike `applyShipping`.
        commerceCartManager.updateCartData(mobyContext, cartId, csrfToken, cartContent, new ApiCallback<CheckoutResponse>() {
            @Override
            public void success(CheckoutResponse updateCartDataResponse) {
                if(updateCartDataResponse != null)
                    callback.success(updateCartDataResponse);
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException(apiError.getLocalizedMessage(), apiError.getInternalError(), apiError.getErrorCode()));
                }
            }
        });
    }

    /**
     * Same behaviour as `updateCartData`: a null response is dropped and failures carry the raw
     * server code.
     */
    public void checkout(IMobyContext mobyContext, String cartId, String csrfToken, HashMap<String, Object> cartContent, Callback<CheckoutResponse> callback) {
        commerceCartManager.checkout(mobyContext, cartId, csrfToken, cartContent, new ApiCallback<CheckoutResponse>() {
            @Override
            public void success(CheckoutResponse response) {
                if(response != null)
                    callback.success(response);
            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException(apiError.getLocalizedMessage(), apiError.getInternalError(), apiError.getErrorCode()));
                }
            }
        });
    }



    /* ************************************************************     *
     * ************************CONTENTS ***************************    *
     * ************************************************************     */

    public void refreshStores(IMobyContext mobyContext, HashMap<String, Object> params, Callback<ArrayList<Store>> callback) {
        // On success, picks the current store, numbers the stores, publishes them to the content
        // context and then returns the list unchanged. Failures carry only the message and the
        // cause, with no error code.
        commerceContentManager.getStores(mobyContext, params, new ApiCallback<ArrayList<Store>>() {

            @Override
            public void success(ArrayList<Store> data) {
                int s = data.size();
                // An empty list leaves `mCurrentStore` as it was. Otherwise the first store is the
                // default unless a preferred id is set.
                if (s > 0) {
                    mCurrentStore = data.get(0);
                    // With a preferred id, the default is discarded and the last store whose nid
                    // equals it is kept. For example, stores with nids 5 and 7 and an id of "7"
                    // select the second store; an id of "9" leaves `mCurrentStore` null.
                    if (mCurrentStoreId != null) {
                        mCurrentStore = null;
                        for (Store store : data) {
                            if (store.getNid().equals(mCurrentStoreId)) {
                                // The selection is kept in memory only; it is not written to
                                // shared preferences the way `setCurrentStore` does.
                                mCurrentStore = store;
                            }
                        }
                    }
                }

                // `sortNum` records each store's position in the server order (0, 1, 2, …). The
                // map is keyed by nid, so a duplicate nid keeps only the later store.
                int i = 0;
                Map<String, Store> storeMap = new HashMap<>();
                for (Store store : data) {
                    store.setSortNum(i);
                    storeMap.put(store.getNid(), store);
                    i++;
                }
                try {
                    // The map is stored under the context key "all_restaurants". A failure here is
                    // only logged, and the caller still receives `success`.
                    ContextUtils.putInContext(mobyContext.getContext(), mobyContext.getContentAccessor(),
                            "all_restaurants", storeMap, true);
                } catch (ContextOperationException e) {
                    Log.e("Center", e.getLocalizedMessage(), e);
                    e.printStackTrace();
                }

                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void getStore(IMobyContext mobyContext, String storeId, HashMap<String, Object> params, Callback<Store> callback) {
        // A single-store lookup that passes the result through, null included. It does not change
        // `mCurrentStore`.
        commerceContentManager.getStore(mobyContext, storeId, params, new ApiCallback<Store>() {

            @Override
            public void success(Store data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }



    /* ************************************************************     *
     * ***************************  ORDERS *************************    *
     * ************************************************************     */

    public void newGetOrders(IMobyContext mobyContext, final Callback<GetOrdersResponse> callback) {
        // The first page: offset 0, 25 orders, in "DESC" order.
        newGetOrders(mobyContext, 0,25, "DESC", callback);
    }

    public void newGetOrders(IMobyContext mobyContext, int offset, int numberOfItems, String sortOrder, final Callback<GetOrdersResponse> callback) {
        // Unlike most methods here, the result is passed on even when null, and `callback` is
        // checked before both success and failure. Failures carry no error code.
        commerceCartManager.newGetOrders(mobyContext, offset, numberOfItems, sortOrder, new ApiCallback<GetOrdersResponse>() {
            @Override
            public void success(GetOrdersResponse getOrdersResponse) {
                if (callback != null) {
                    callback.success(getOrdersResponse);
                }

            }

            @Override
            public void error(ApiError apiError) {
                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException(apiError.getLocalizedMessage(), apiError.getInternalError()));
                }
            }
        });
    }

    public void newGetOrderDetail(IMobyContext mobyContext, String orderId, final Callback<OrderDetail> callback) {
        // Same null handling as the order list: the detail goes to the caller as is, and failures
        // lose the server error code.
        commerceCartManager.newGetOrderDetail(mobyContext, orderId, new ApiCallback<OrderDetail>() {
            @Override
            public void success(OrderDetail orderDetail) {
                if (callback != null) {
                    callback.success(orderDetail);
                }
            }

            @Override
            public void error(ApiError apiError) {

                if(apiError.getInternalError() != null) apiError.getInternalError().printStackTrace();
                if (callback != null) {
                    callback.failure(new FMException(apiError.getLocalizedMessage(), apiError.getInternalError()));
                }
            }
        });
    }



    /* ************************************************************     *
     * ***************************  STORES   ************************    *
     * ************************************************************     */

    public Store getCurrentStore() {
        // Returns the in-memory store without reading preferences. It can be null under the
        // conditions described on the field.
        return mCurrentStore;
    }

    /**
     * Replaces the in-memory store and writes it under the shared preferences name. The store must
     * be non-null, because it is dereferenced to save it.
     */
    public void setCurrentStore(Context context, Store mCurrentStore) {
        this.mCurrentStore = mCurrentStore;
        this.mCurrentStore.saveInSharedPreferences(context, SHARED_PREFERENCES_STORE);
    }



    /* ************************************************************     *
     * *************************  PROFILE METHODS  ******************    *
     * ************************************************************     */

    public void getProfile(IMobyContext mobyContext, String profileId, HashMap<String, Object> params, final Callback<Profile> callback) {
        // This and the other profile methods pass the manager's result through as is, null
        // included. They call `callback` without a null check, and their failures carry no error
        // code.
        commerceContentManager.getProfile(mobyContext, profileId, params, new ApiCallback<Profile>() {

            @Override
            public void success(Profile data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void getProfiles(IMobyContext mobyContext, HashMap<String, Object> params, final Callback<ArrayList<Profile>> callback) {
        // Returns the profile list exactly as the content manager delivered it, without filtering
        // or sorting.
        commerceContentManager.getProfiles(mobyContext, params, new ApiCallback<ArrayList<Profile>>() {

            @Override
            public void success(ArrayList<Profile> data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void deleteProfile(IMobyContext mobyContext, String profileId, HashMap<String, Object> params, final Callback<Boolean> callback) {
        // The `Boolean` result is forwarded directly; a false or null value still arrives through
        // `success`, not `failure`.
        commerceContentManager.deleteProfile(mobyContext, profileId, params, new ApiCallback<Boolean>() {

            @Override
            public void success(Boolean data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void updateProfile(IMobyContext mobyContext, String profileId, HashMap<String, Object> params, final Callback<Profile> callback) {
        // `params` goes to the content manager unchanged; this method adds no fields of its own.
        commerceContentManager.updateProfile(mobyContext, profileId, params, new ApiCallback<Profile>() {

            @Override
            public void success(Profile data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void createProfile(IMobyContext mobyContext, HashMap<String, Object> params, final Callback<Profile> callback) {
        // Creates a profile from `params` alone. The new profile, as returned by the manager, goes
        // straight to the caller.
        commerceContentManager.createProfile(mobyContext, params, new ApiCallback<Profile>() {

            @Override
            public void success(Profile data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void setDefaultProfile(IMobyContext mobyContext, String profileId, HashMap<String, Object> params, final Callback<Boolean> callback) {
        // Only the manager's `Boolean` result is forwarded. Nothing in this class records which
        // profile is now the default.
        commerceContentManager.setDefaultProfile(mobyContext, profileId, params, new ApiCallback<Boolean>() {

            @Override
            public void success(Boolean data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

    public void linkProfileToOrder(IMobyContext mobyContext, String profileId, String orderNid, HashMap<String, Object> params, final Callback<Boolean> callback) {
        // Links a profile to an order identified by its nid. As with the other profile calls,
        // success and failure are passed on without extra handling.
        commerceContentManager.linkProfileToOrder(mobyContext, profileId, orderNid, params, new ApiCallback<Boolean>() {

            @Override
            public void success(Boolean data) {
                callback.success(data);
            }

            @Override
            public void error(ApiError e) {
                callback.failure(new FMException(e.getLocalizedMessage(), e.getInternalError()));
            }
        });
    }

}
