/*
 * Wires the food market plugin into the host activity's lifecycle: onCreate configures the
 * commerce center, loads entity settings, turns on Firebase offline persistence and restores the
 * saved store and shipping type from the context. onResume checks the API server version, signs in
 * to Firebase once, listens for the login broadcast and may refresh the cart. Firebase sign-in,
 * the catalog-key context update and onStart all lead to syncDatabase, and onStop cancels product
 * display sync. Events passed to publish are forwarded to weakly held handlers, and CommerceCenter
 * is registered as one of them from onCreate until onDestroy.
 */
package com.zenravel.old_foodmarket.foodmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.exception.ContextOperationException;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.exception.SettingsException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.EventTypeEnum;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.services.auth.MurUserSessionManager;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.mbv_commerce_plugin.CommerceCenter;
import com.zenravel.mbv_commerce_plugin.base.event.OnUserFirebaseConnectedEvent;
import com.zenravel.mbv_commerce_plugin.entity.ShippingType;
import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.service.Center;
import com.zenravel.old_foodmarket.foodmarket.service.database.DatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.service.database.IDatabaseManager;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.context.IContextContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as an IEventHandler only by forwarding; registerEvent and unRegisterEvent ignore their
 * arguments, so handlers join solely through addHandler.
 */
public class FoodMarketAppDelegate extends SimpleActivityDelegate implements IEventHandler {

    private static final String TAG = "FoodMarketAppDelegate";

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // A settings failure reported to this callback is rethrown as an unchecked
            // PluginError, while success only logs.
            CommerceCenter.getInstance().configureApi(this, new Center.Callback() {

                @Override
                public void success(Object response) {
                    Log.d(TAG, "Success load settings");
                }

                @Override
                public void failure(FMException error) {
                    throw new PluginError(error.getLocalizedMessage(), error);
                }
            });

            // Can throw SettingsException, which the outer catch turns into PluginError, so none
            // of the Firebase, context or receiver setup below runs.
            ParserHelper.loadAppEntitySettings(this.getSettingsAccessor());

            // firebase
            if (FirebaseDatabase.getInstance()!=null){
                // Firebase requires persistence to be set before any other use of the database
                // instance, so this stays in onCreate ahead of every sync call.
                FirebaseDatabase.getInstance()
                        .setPersistenceEnabled(true);
            }

            mAuth = FirebaseAuth.getInstance();
            // Adds CommerceCenter so that every publish call reaches it; onDestroy removes it.
            addHandler(CommerceCenter.getInstance());

            try {
                // The stored store id is cast to String, so a value of any other type throws
                // ClassCastException here.
                Object current_store_id = ContextUtils.getValueInContext(this.getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_MANAGE_CURRENT_RESTAURANT_NID);
                if (current_store_id!=null){
                    CommerceCenter.getInstance().updateRestaurant(this.getContext(), (String)current_store_id);
                }
                // A null result means no shipping type was saved and the current one is left as
                // is.
                ShippingType shippingType = (ShippingType) ContextUtils.getEntityInContextByName(getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_MANAGE_LAST_SHIPPING_TYPE);
                if (shippingType!=null){
                    CommerceCenter.getInstance().updateShippingType(this, shippingType);
                }
            } catch (ContextOperationException e) {
                // A failed context read is only logged, and the shipping type is skipped if the
                // store id read failed first; the receiver is still registered.
                e.printStackTrace();
            }

            // Paired with unregisterReceiver in onDestroy, so catalog updates are heard for the
            // delegate's whole life, not only while it is visible.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(contextUpdatedReceiver, new IntentFilter(ContextProxy.getStateContextUpdatedNotification()));
        } catch (SettingsException e) {
            throw new PluginError(e.getLocalizedMessage(), e);
        }
    }

    private final BroadcastReceiver contextUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a context update whose "params" extra is the path of the current catalog key
            // triggers a resync, and only once that key has a value.
            if (("/context/" + FoodMarketPlugin.CUSTOM_VAR_MANAGE_CURRENT_CATALOG_KEY).equals(intent.getStringExtra("params"))) {
                try {
                    // The key is read from the context again, since the intent only carries its
                    // path.
                    Object currentPreset = ContextUtils.getValueInContext(FoodMarketAppDelegate.this.getContentAccessor(), FoodMarketPlugin.CUSTOM_VAR_MANAGE_CURRENT_CATALOG_KEY);
                    if (currentPreset!=null){
                        syncDatabase();
                    }
                } catch (ContextOperationException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    public void onDestroy() {
        // Stops listening and drops CommerceCenter before the superclass teardown, so no event or
        // context update arrives mid-destroy.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contextUpdatedReceiver);
        removeHandler(CommerceCenter.getInstance());
        super.onDestroy();
    }

    private void syncDatabase(){
        // Starts every database observer; onStart, Firebase sign-in and catalog-key updates all
        // use it.
        DatabaseManager.getInstance().syncAllObservers(this);
    }

    private void unsyncDatabase(){
        // Cancels only product display sync, so other observers started by syncAllObservers may
        // keep running.
        DatabaseManager.getInstance().cancelSyncProductDisplay();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the sync that onStop stopped; before the first Firebase auth, that auth starts
        // it.
        if (isAuth) {
            syncDatabase();
        }
    }

    @Override
    public void onStop() {
        // Product display sync stops on every stop and starts again in onStart.
        unsyncDatabase();
        super.onStop();
    }

    /// BEGIN SECTION FIREBASE
    private boolean isAuth;
    private FirebaseAuth mAuth;

    /**
     * isAuth becomes true only in the success callback, so after a failure the next onResume tries
     * to sign in again.
     */
    private void verifyFirebaseAuth(){
        if (isAuth) {
            return;
        }

        // auth firebase
        DatabaseManager.getInstance().getSession(this, new IDatabaseManager.FirebaseUserCallback() {
            @Override
            public void success(FirebaseUser user) {
                // Set before the event and the sync so that onStart from now on restarts sync by
                // itself.
                isAuth = true;
                // dispatch firebase Ok
                new OnUserFirebaseConnectedEvent(FoodMarketAppDelegate.this).dispatch();

                syncDatabase();
            }

            @Override
            public void failure(Throwable error) {
                Log.e(TAG, "Failed to auth with firebase", error);
            }
        });
    }
    /// END SECTION FIREBASE

    boolean mFirstRefreshExecute = false;
    /**
     * Refreshes when an authentication service exists and the user is either not logged in or
     * already reported by the login broadcast; for example a logged-in user with userInit false is
     * skipped until LOGIN arrives.
     */
    protected void refreshWSData() {
        if (((RootControllerActivity) getActivity()).getAuthenticateService() != null
                && (!((RootControllerActivity) getActivity()).getAuthenticateService().isLogged() || userInit)) {
        // Marks that a refresh has run, which stops publish from calling this on later
        // ON_LOAD_VIEW events.
        mFirstRefreshExecute = true;

        CommerceCenter.getInstance().refreshCart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DatabaseManager.getInstance().syncApiServerVersion();
        verifyFirebaseAuth();

        IntentFilter filter = new IntentFilter();
        filter.addAction(MurUserSessionManager.LOGIN);

        // Registered on each resume and unregistered in onPause; the two must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        ContextCompat.registerReceiver(getContext(), murReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        refreshWSData();
    }

    /**
     * Becomes true on the first LOGIN broadcast and never goes back to false.
     */
    private boolean userInit = false;

    @Override
    public void onPause() {
        getContext().unregisterReceiver(murReceiver);
        super.onPause();
    }

    BroadcastReceiver murReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first LOGIN broadcast triggers a refresh; later ones are ignored.
            if(!userInit){
                userInit = true;
                refreshWSData();
            }
        }
    };

    @Override
    public void registerEvent(String eventName, ISubscriber subscriber, List<MacroScriptVo> onFinishMacros) {
    }

    @Override
    public void unRegisterEvent(String eventName, ISubscriber subscriber) {
    }

    /**
     * Weak references let a handler be garbage collected even if it never calls removeHandler.
     */
    private List<WeakReference<IEventHandler>> mHandlers = new ArrayList<WeakReference<IEventHandler>>();

    @Override
    public void publish(IMobyContext iContext, Event event, Map<String, Object> extra) {
        // Before any refresh has run, the first ON_LOAD_VIEW event tries one; the event is still
        // forwarded afterwards.
        if(!mFirstRefreshExecute && event.getEventType().equals(EventTypeEnum.ON_LOAD_VIEW.getValue())){
            refreshWSData();
        }

        // Forwards with no context container.
        publish(iContext, event, extra, null);
    }

    @Override
    public void publish(IMobyContext iContext, Event event, Map<String, Object> extra, IContextContainer iContextContainer) {
        if (mHandlers!=null){
            WeakReference<IEventHandler> reference;

            for (Iterator<WeakReference<IEventHandler>> it = mHandlers.iterator(); it.hasNext(); ) {
                reference = it.next();

                // Handlers that have been collected are skipped and stay in the list until
                // removeHandler drops them.
                if (reference.get()!=null){
                    reference.get().publish(iContext, event, extra, iContextContainer);
                }
            }
        }
    }

    @Override
    public void addHandler(IEventHandler iEventHandler) {
        if (mHandlers==null){
            mHandlers = new ArrayList<WeakReference<IEventHandler>>();
        }

        // Duplicates are not checked, so a handler added twice gets each event twice;
        // removeHandler then drops both.
        mHandlers.add(new WeakReference<IEventHandler>(iEventHandler));
    }

    @Override
    public void removeHandler(IEventHandler iEventHandler) {
        if (mHandlers!=null){
            WeakReference<IEventHandler> reference;

            for (Iterator<WeakReference<IEventHandler>> it = this.mHandlers.iterator(); it.hasNext(); ) {
                reference = it.next();

                // also drops references whose handler was collected
                if (reference.get()==null || reference.get().equals(iEventHandler)){
                    it.remove();
                }
            }
        }
    }

}
