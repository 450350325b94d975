/*
 * Keeps a reference to the activity a plug-in delegate is attached to and answers each
 * IMobyContext query by forwarding it to that activity. A plug-in therefore reads resources,
 * authentication, content, settings and context variables through its delegate. attach must come
 * before any getter: until then the activity is null and every forwarding call fails. The
 * life-cycle callbacks do nothing here, and dispatch hands events only to subclasses that also
 * implement IEventHandler.
 */
package com.zenravel.client.android.mobyk.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.zenravel.client.android.mobyk.exception.MobyKException;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.plugin.IPluginSettings;
import com.zenravel.client.android.mobyk.plugin.IResolverClass;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.plugin.context.IManualContainer;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.context.model.VariableDefinitionVo;

import java.util.Map;

/**
 * The base of the plug-ins' activity delegates: it follows the activity it is attached to and
 * gives its plug-in the activity's context. The life-cycle methods are what subclasses extend.
 */
public class SimpleActivityDelegate implements IActivityDelegate, IMobyContext {

    private AppCompatActivity activity;

    /**
     * Final, so that every attach goes through setActivity, the hook a subclass can override to
     * see the activity.
     */
    @Override
    public final void attach(AppCompatActivity activity) {
        setActivity(activity);
    }

    protected void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * The attached activity must itself implement IMobyContext; otherwise each forwarding getter
     * below throws ClassCastException.
     */
    private IMobyContext getMobyContext() {
        return (IMobyContext) activity;
    }

    /**
     * Empty bodies let a subclass override only the callbacks it needs.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * A delegate that handles events gets the events the activity dispatches.
     */
    @Override
    public void dispatch(String type, Map<String, Object> params) {
        // The delegate passes itself as the event source and wraps the type string in an Event; a
        // delegate that is not an event handler drops the event silently.
        if (this instanceof IEventHandler) {
            ((IEventHandler) this).publish(this, new Event(type), params);
        }
    }

    @Override
    public Context getContext() {
        // Unlike the getters below, this needs no cast, and it gives null before attach.
        return activity;
    }

    @Override
    public IResourcesResolver getResourcesResolver() {
        // This getter and those after it forward to the activity and add nothing of their own.
        return getMobyContext().getResourcesResolver();
    }

    @Override
    public MurAuthentificationAdapter getAuthenticateService() {
        return getMobyContext().getAuthenticateService();
    }

    @Override
    public IContentAccessor getContentAccessor() {
        return getMobyContext().getContentAccessor();
    }

    @Override
    public IContentAccessor getNotNullContentAccessor() throws MobyKException {
        return getMobyContext().getNotNullContentAccessor();
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return getMobyContext().getEventDispatcher();
    }

    @Override
    public int getApplicationId() {
        return getMobyContext().getApplicationId();
    }

    @Override
    public String getSnapshotUid() {
        return getMobyContext().getSnapshotUid();
    }

    @Override
    public boolean useLocalPackage() {
        return getMobyContext().useLocalPackage();
    }

    @Override
    public IResolverClass getResolverCustomClass() {
        return getMobyContext().getResolverCustomClass();
    }

    @Override
    public IPluginSettings getSettingsAccessor() {
        return getMobyContext().getSettingsAccessor();
    }

    @Override
    public Map<String, VariableDefinitionVo> getPluginVariableDefinitions() {
        return getMobyContext().getPluginVariableDefinitions();
    }

    @Override
    public IManualContainer getPluginContext() {
        return getMobyContext().getPluginContext();
    }
}
