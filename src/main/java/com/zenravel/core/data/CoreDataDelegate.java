/*
 * Ties the activity lifecycle to the shared context store. onCreate initializes the ContextProxy
 * with this delegate and starts listening for context-updated local broadcasts, setActivity
 * installs the application's resources manager as the activity's resource resolver, and onDestroy
 * stops listening. When a broadcast arrives, the receiver compares the changed variable path with
 * the body module's request, refreshes the root controller on a match, then forwards the path to
 * the header, footer and body modules. The delegate casts getActivity() to RootControllerActivity
 * without checking, so it expects that activity type.
 */
package com.zenravel.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.activity.MobyKApplication;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.activity.SimpleActivityDelegate;
import com.zenravel.client.android.mobyk.exception.CoreError;
import com.zenravel.client.android.mobyk.exception.PluginError;
import com.zenravel.client.android.mobyk.object.entity.request.RequestParamsVo;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.client.android.mobyk.view.module.HeaderController;
import com.zenravel.plugin.context.ContextProxy;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.json.JSONException;

public class CoreDataDelegate extends SimpleActivityDelegate {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Proxy
        ContextProxy contextProxy = (ContextProxy) CustomContextApiFacade.getInstance().retrieveProxy("com.zenravel.plugin.context.ContextProxy");
        // A JSONException is rethrown as the unchecked PluginError, so onCreate stops here and the
        // receiver below is never registered.
        try {
            contextProxy.initializeContext(this);
        } catch (JSONException e) {
            throw new PluginError("Failed to load context definitions");
        }

        // register BroadCast receiver
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.contextUpdatedReceiver, new IntentFilter(ContextProxy.getStateContextUpdatedNotification()));
    }

    @Override
    protected void setActivity(AppCompatActivity anActivity) {
        super.setActivity(anActivity);

        // The manager is read from the application's custom objects under "MBVCoreData" /
        // "resourcesManager"; a missing entry raises CoreError rather than leaving the activity
        // without a resolver.
        ResourcesManager resourcesManager = (ResourcesManager) ((MobyKApplication) anActivity.getApplication()).getCustomObject("MBVCoreData", "resourcesManager");
        if (resourcesManager != null) {
            resourcesManager.initialize(this);
            ((MobyKActivity) anActivity).setResourcesResolver(resourcesManager);
        } else {
            throw new CoreError("Error : Missing Core Ressources Manager");
        }
    }

    /**
     * Unregisters the same receiver instance registered in onCreate, before super.onDestroy runs.
     */
    @Override
    public void onDestroy() {
        // unregister BroadCastReceiver
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.contextUpdatedReceiver);

        super.onDestroy();
    }

    /**
     * Kept as a field so that onCreate and onDestroy register and unregister one and the same
     * instance.
     */
    private BroadcastReceiver contextUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "params" extra holds the changed variable path, the key
            // ContextUtils.sendContextUpdatedNotification writes; when it is null no refresh
            // happens, but the modules are still notified with null.
            String variablePath = intent.getStringExtra("params");
            RequestParamsVo requestParamsVo = null;
            // Example: a broadcast for "/context/user" calls refresh() only if the body request's
            // variable entity is also "/context/user"; header, footer and body are notified either
            // way, in that order, each only when present.
            if(getBodyModule() != null){
                // If body module exists, get body request params for check if the request must be reload
                requestParamsVo = getBodyModule().getRequest();
            }
            // if request must be reloaded, call refresh() in root controller
            if(variablePath != null && requestParamsVo != null && requestParamsVo.getRequest() != null && variablePath.equals(requestParamsVo.getRequest().getVariableEntity())) {
                ((RootControllerActivity)getActivity()).refresh();
            }
			
            // Notify Header module for reload
            if(getHeaderModule() != null){
                getHeaderModule().receiveContextUpdatedNotification(variablePath);
            }
            // Notify Footer module for reload
            if(getFooterModule() != null){
                getFooterModule().receiveContextUpdatedNotification(variablePath);
            }

            // Notify Body module for reload
            if(getBodyModule() != null){
                getBodyModule().receiveContextUpdatedNotification(variablePath);
            }
        }
    };

    @Deprecated
    private BodyController getBodyModule(){
        // Each call casts getActivity() again and may return null when the module is absent, which
        // the receiver checks before every use.
        return ((RootControllerActivity) getActivity()).getBodyModule();
    }
    @Deprecated
    private HeaderController getHeaderModule(){
        return ((RootControllerActivity) getActivity()).getHeaderModule();
    }
    @Deprecated
    private FooterController getFooterModule(){
        return ((RootControllerActivity) getActivity()).getFooterModule();
    }
}
