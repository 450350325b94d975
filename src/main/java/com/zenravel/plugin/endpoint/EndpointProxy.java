package com.zenravel.plugin.endpoint;

import android.net.Uri;
import android.util.Log;

import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.services.generator.connect.ModuleFactory;
import com.zenravel.plugin.proxy.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The scripts the app package runs for the paths of deep links and push notifications, from the
 * "endpoints" of the asset "app_package.json": {"endpoints": {"/path": [step, ...]}}.
 */
public class EndpointProxy extends Proxy {

    private JSONObject endpoints;

    public EndpointProxy(String name, RootControllerActivity activity) {
        super(name);
    }

    /**
     * The scripts of the URI's path; none when the app package declares no such path.
     */
    public List<MacroScriptVo> getMacroScript(IMobyContext context, Uri uri) {
        try {
            // Read from the asset once and kept. A failure leaves it null, so the next call reads
            // the asset again.
            if (endpoints == null) {
                JSONObject appPackage = PluginUtil.loadJsonFromAsset(context.getContext(), ModuleFactory.PACKAGE_ASSET);
                // With no "endpoints" key, every path gives no scripts from then on, and the asset
                // is not read again.
                endpoints = appPackage.has("endpoints") ? appPackage.getJSONObject("endpoints") : new JSONObject();
            }
            String path = uri.getPath() != null && !uri.getPath().isEmpty() ? uri.getPath() : "/" + uri.getHost();
            // optJSONArray gives null for a path that isn't declared.
            return MacroScriptVo.readScripts(endpoints.optJSONArray(path));
        } catch (IOException | JSONException e) {
            Log.e("EndpointProxy", "[getMacroScript] " + uri + " : " + e.getMessage());
            return new ArrayList<>();
        }
    }
}
