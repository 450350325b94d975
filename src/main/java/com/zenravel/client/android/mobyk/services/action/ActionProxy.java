package com.zenravel.client.android.mobyk.services.action;

import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IActivityListener;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.entity.IEntitiesResult;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.plugin.context.IContextContainer;
import com.zenravel.plugin.proxy.Proxy;

import java.util.List;
import java.util.Map;

/**
 * Runs the actions of the app package: open a page, switch tab, go back, show an alert.
 */
public class ActionProxy extends Proxy implements IActivityListener {

    private static final String TAG = "ActionProxy";

    private RootControllerActivity activity;
    private BodyController currentBody;

    public ActionProxy(RootControllerActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    /**
     * Runs the steps of a script in order.
     */
    public void executeScript(IMobyContext context, List<MacroScriptVo> scripts, Map<String, Object> params, IContextContainer container) {
        for (MacroScriptVo script : scripts) {
            executeAction(context, script.getAction());
        }
    }

    public void executeAction(IMobyContext context, ActionVo action) {
        if (activity == null) {
            Log.w(TAG, "[executeAction] activity gone, " + action.getType() + " dropped");
            return;
        }
        switch (action.getType()) {
            case "loadModule":
                activity.loadModule(action.getModuleId(), action.getAnimation(), action.getPreviousAnimation(),
                        action.isClearHistory(), action.isBackable(), null);
                break;
            case "goToFooterSection":
                activity.goToFooterSection(action.getSection(), action.getModuleId(), action.getAnimation(),
                        action.getPreviousAnimation(), action.isClearHistory(), action.isBackable());
                break;
            case "back":
                activity.backToOldModule();
                break;
            case "alert":
                activity.showAlert(action.getJson().optString("title", null), action.getJson().optString("message"), "OK", null);
                break;
            default:
                Log.e(TAG, "[executeAction] unknown action " + action.getType());
                break;
        }
    }

    /**
     * The page about to be shown is where the scripts run from now on.
     */
    public void beforeBodyIsReady(BodyController body) {
        currentBody = body;
    }

    public void bodyIsReady(BodyController body, IEntitiesResult entities) {
        currentBody = body;
    }

    @Override
    public void activityWillBeDestroyed() {
        activity = null;
        currentBody = null;
    }
}
