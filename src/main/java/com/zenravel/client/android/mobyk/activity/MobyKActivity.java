/*
 * In onCreate, the activity delegates are built by reflection from the application's list, and all
 * of them are attached before any gets onCreate. Later lifecycle steps reach them in list order:
 * after super on the way up (start, resume) and before super on the way down (pause, stop,
 * destroy). The loader overlay answers direct calls and also local broadcasts of
 * IntentUtils.SHOW_LOADER and STOP_LOADER. An event given to publish first runs the scripts
 * subscribed to its name, then goes to the weakly held handlers. HttpError posts on the default
 * EventBus become toasts.
 */
package com.zenravel.client.android.mobyk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenravel.client.android.mobyk.enums.PropertiesEnum;
import com.zenravel.client.android.mobyk.object.action.event.Event;
import com.zenravel.client.android.mobyk.object.action.event.IEventHandler;
import com.zenravel.client.android.mobyk.object.action.event.ISubscriber;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.object.modules.BodyModuleVo;
import com.zenravel.client.android.mobyk.plugin.IEventDispatcher;
import com.zenravel.client.android.mobyk.services.action.ActionProxy;
import com.zenravel.client.android.mobyk.services.auth.MurAuthentificationAdapter;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;
import com.zenravel.client.android.mobyk.services.location.GeoPosition;
import com.zenravel.client.android.mobyk.utils.IntentUtils;
import com.zenravel.client.android.mobyk.utils.PropertiesUtil;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.FooterController;
import com.zenravel.client.android.mobyk.view.module.HeaderController;
import com.zenravel.commons.utils.HttpError;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.CustomContextApiFacade;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base of the app's activity: it runs the plug-ins' activity delegates, keeps the loader, the
 * user-session service and the scripts subscribed to events, and leaves the pages to its subclass.
 */
public abstract class MobyKActivity extends AppCompatActivity implements IMobyActivity, IModuleNavigator, IEventDispatcher, IEventHandler {

    private static final String TAG = "MobyKActivity";

    /**
     * These are static, so every instance of every subclass shares them, and they outlive the
     * re-creation of an activity within the process.
     */
    public static int currentApplicationId = 0;
    protected static String currentSnapshotUid;
    protected static String currentTokenAuth;
    protected static String googleApiKey;

    protected RelativeLayout container;
    /**
     * showLoader builds this lazily, so it stays null until showLoader is first called while
     * container is set.
     */
    protected View load;
    protected boolean useLocalPackage;
    protected MurAuthentificationAdapter authManager;
    protected GeoPosition geoPosition = new GeoPosition();
    protected List<IActivityDelegate> delegates = new ArrayList<>();

    private IResourcesResolver resourcesResolver;
    private final List<IActivityListener> activityListeners = new ArrayList<>();
    /**
     * Maps an event name to its subscribers, and each subscriber to its scripts. Because the inner
     * map is keyed by subscriber, a subscriber that registers twice for one name keeps only its
     * latest scripts.
     */
    private final Map<String, Map<ISubscriber, List<MacroScriptVo>>> subscribers = new HashMap<>();
    /**
     * Handlers are held weakly, so one with no other reference can be collected. Cleared entries
     * are dropped only as publish or removeHandler comes across them.
     */
    private final List<WeakReference<IEventHandler>> handlers = new ArrayList<>();

    /**
     * Any action other than SHOW_LOADER stops the loader. The filter set up in onCreate admits
     * only SHOW_LOADER and STOP_LOADER, so that else branch is the STOP_LOADER case.
     */
    private final BroadcastReceiver loaderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentUtils.SHOW_LOADER.equals(intent.getAction())) {
                showLoader();
            } else {
                stopLoader();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useLocalPackage = PropertiesUtil.getBoolProperties(this, PropertiesEnum.USE_LOCAL_PACKAGE);
        // The cast means the activity must run in a MobyKApplication. getConstructor finds public
        // constructors only, so each delegate class needs a public no-argument constructor.
        for (Class<? extends IActivityDelegate> delegateClass : ((MobyKApplication) getApplication()).getActivityDelegates()) {
            try {
                IActivityDelegate delegate = delegateClass.getConstructor().newInstance();
                delegate.attach(this);
                delegates.add(delegate);
                // The activity is added to the delegate's handlers, not the other way round; the
                // activity's own handlers list does not gain the delegate here.
                if (delegate instanceof IEventHandler) {
                    ((IEventHandler) delegate).addHandler(this);
                }
            } catch (ReflectiveOperationException e) {
                // Any reflective failure throws an unchecked exception, so a single class that
                // can't be built stops the activity from being created.
                throw new IllegalStateException("Activity delegate " + delegateClass.getName() + " can't be created", e);
            }
        }
        // This second pass runs only after every delegate is attached and listed, so a delegate's
        // onCreate can count on the others being there.
        for (IActivityDelegate delegate : delegates) {
            delegate.onCreate();
        }
        // This registration makes onHttpErrorEvent hear HttpError posts. It is paired with the
        // unregister in onDestroy; without that, the default bus would keep holding this activity.
        EventBus.getDefault().register(this);
        IntentFilter loaderFilter = new IntentFilter(IntentUtils.SHOW_LOADER);
        loaderFilter.addAction(IntentUtils.STOP_LOADER);
        LocalBroadcastManager.getInstance(this).registerReceiver(loaderReceiver, loaderFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IActivityDelegate delegate : delegates) {
            delegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IActivityDelegate delegate : delegates) {
            delegate.onResume();
        }
    }

    @Override
    public void onPause() {
        // Delegates pause before super, the reverse of onStart and onResume, where they run after
        // super.
        for (IActivityDelegate delegate : delegates) {
            delegate.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        for (IActivityDelegate delegate : delegates) {
            delegate.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Activity listeners are told first, before any delegate's onDestroy runs and before the
        // receiver and the bus registration are removed.
        for (IActivityListener listener : activityListeners) {
            listener.activityWillBeDestroyed();
        }
        for (IActivityDelegate delegate : delegates) {
            delegate.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loaderReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!backToOldModule()) {
            super.onBackPressed();
        }
    }

    /**
     * The loader covers the screen, above the pages, until stopLoader.
     */
    public void showLoader() {
        // With no container there is nowhere to add the overlay, so the call does nothing and load
        // stays null.
        if (container == null) {
            return;
        }
        // The overlay is built once and then reused. It is clickable, so taps on it never reach
        // the pages beneath, and its black background has an alpha of 60 out of 255.
        if (load == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setBackgroundColor(Color.argb(60, 0, 0, 0));
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            load = overlay;
        }
        // The overlay is added only when it has no parent, so repeated calls never add it twice.
        // bringToFront then raises it above any views added after it.
        if (load.getParent() == null) {
            container.addView(load, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        load.setVisibility(View.VISIBLE);
        load.bringToFront();
    }

    public void stopLoader() {
        // The overlay is hidden but not removed, so showLoader can reuse it. A call made before
        // any showLoader does nothing.
        if (load != null) {
            load.setVisibility(View.GONE);
        }
    }

    public void showAlert(String title, String message, String button, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(button, listener);
        builder.show();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so the toast
     * can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHttpErrorEvent(HttpError error) {
        Log.e(TAG, "[onHttpErrorEvent] " + error.getE().getMessage(), error.getE());
        showMessage(error.getE().getLocalizedMessage());
    }

    public int getStatusBarHeight() {
        return SizeUtils.getStatusBarHeight(this);
    }

    public IModuleFactory getModuleFactory() {
        // This is the same lookup the slider's loadSliderChild makes. The cast throws
        // ClassCastException if the object under that pair is not an IModuleFactory.
        return (IModuleFactory) getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
    }

    /**
     * Only ActionProxy objects can be added here. Nothing in this class removes them, so they are
     * told in onDestroy.
     */
    public void addActivityListener(ActionProxy listener) {
        activityListeners.add(listener);
    }

    public void setResourcesResolver(IResourcesResolver resourcesResolver) {
        this.resourcesResolver = resourcesResolver;
    }

    @Override
    public IResourcesResolver getResourcesResolver() {
        return resourcesResolver;
    }

    @Override
    public MurAuthentificationAdapter getAuthenticateService() {
        return authManager;
    }

    @Override
    public void registerEvent(String eventName, ISubscriber subscriber, List<MacroScriptVo> macros) {
        Map<ISubscriber, List<MacroScriptVo>> eventSubscribers = subscribers.get(eventName);
        if (eventSubscribers == null) {
            eventSubscribers = new HashMap<>();
            subscribers.put(eventName, eventSubscribers);
        }
        eventSubscribers.put(subscriber, macros);
    }

    @Override
    public void unRegisterEvent(String eventName, ISubscriber subscriber) {
        // Removing an unknown name or subscriber does nothing, and an inner map that becomes empty
        // is kept.
        if (subscribers.get(eventName) != null) {
            subscribers.get(eventName).remove(subscriber);
        }
    }

    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params) {
        // A null container is passed on to every subscribed script and to every handler.
        publish(context, event, params, null);
    }

    /**
     * Runs the scripts subscribed to the event, then hands it on to the added handlers.
     */
    @Override
    public void publish(IMobyContext context, Event event, Map<String, Object> params, IContextContainer container) {
        Map<ISubscriber, List<MacroScriptVo>> eventSubscribers = subscribers.get(event.getEventType());
        if (eventSubscribers != null && !eventSubscribers.isEmpty()) {
            ActionProxy actionProxy = (ActionProxy) CustomContextApiFacade.getInstance().retrieveProxy("ActionProxy");
            // The loop walks a copy of the entries, so a script that registers or unregisters for
            // this event while it runs can't break the iteration.
            for (Map.Entry<ISubscriber, List<MacroScriptVo>> subscriber : new ArrayList<>(eventSubscribers.entrySet())) {
                // event.isFor decides, for each subscriber registered under the name, whether its
                // scripts run.
                if (event.isFor(subscriber.getKey())) {
                    actionProxy.executeScript(context, subscriber.getValue(), params, container);
                }
            }
        }
        for (Iterator<WeakReference<IEventHandler>> it = handlers.iterator(); it.hasNext(); ) {
            IEventHandler handler = it.next().get();
            if (handler == null) {
                it.remove();
            } else if (handler != this) {
                handler.publish(context, event, params, container);
            }
        }
    }

    @Override
    public void addHandler(IEventHandler handler) {
        // Adding the same handler twice makes it hear each event twice; removeHandler drops every
        // copy.
        handlers.add(new WeakReference<>(handler));
    }

    @Override
    public void removeHandler(IEventHandler handler) {
        for (Iterator<WeakReference<IEventHandler>> it = handlers.iterator(); it.hasNext(); ) {
            IEventHandler registered = it.next().get();
            if (registered == null || registered == handler) {
                it.remove();
            }
        }
    }

    public abstract void requestCameraPermission(RequestPermissionListener listener);

    public abstract void requestBluetoothPermission(RequestPermissionListener listener);

    public abstract void requestCallPhonePermission(RequestPermissionListener listener);

    /**
     * Nothing in this class calls these hooks; subclasses both implement them and decide when they
     * fire.
     */
    protected abstract void servicesIsReady();

    protected abstract void receiveUserLogin();

    protected abstract void receiveUserLogout();

    protected abstract void receiveUserUpdate();

    protected abstract void refreshUserProfileContentDisplay();

    protected abstract void bodyModuleWillBeReady();

    public abstract void bodyModuleIsReady();

    public abstract int getActualContextHistory();

    public abstract void loadNextMobyts();

    public abstract IEntitiesResult getMobyts();

    public abstract void setMobyts(IEntitiesResult mobyts);

    public abstract String getContentOfBodyElementUid(String elementUid, ElementContentTypeEnum contentType);

    public abstract BodyController getBodyModule();

    public abstract BodyModuleVo getPreviousBody();

    public abstract HeaderController getHeaderModule();

    public abstract FooterController getFooterModule();

    public abstract boolean isExecActionInsideApp();

    public abstract boolean isNotifyInsideApp();
}
