/*
 * Keeps a synchronized map from variable key to definition. initializeContext fills it from the
 * asset, addDefinition adds to it from code, and lookups go by bare name or by a "/context/" path.
 * The notification helpers pass straight through to ContextUtils.
 */
package com.zenravel.plugin.context;

import android.content.Context;

import com.zenravel.client.android.mobyk.utils.PluginUtil;
import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.core.data.utils.ContextUtils;
import com.zenravel.plugin.context.model.VariableDefinitionVo;
import com.zenravel.plugin.proxy.Proxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The definitions of the context variables, loaded from the app's asset "context.json"
 * ({"variables": [definition, ...]}, see VariableDefinitionVo) and added to by code.
 */
public class ContextProxy extends Proxy {

    public static final String DEFINITIONS_ASSET = "context.json";
    public static final String PATH_PREFIX = "/context/";

    /**
     * The "error_state" of a context command's answer; compared by reference.
     */
    public static final Object STATE_OK = "ok";
    public static final Object STATE_ERROR = "error";

    /**
     * Every read and write goes through the synchronized methods below.
     */
    private final Map<String, VariableDefinitionVo> definitions = new HashMap<>();

    public ContextProxy(String name) {
        super(name);
    }

    /**
     * When a key is already present, the asset entry replaces it, so how this call is ordered
     * against addDefinition decides which definition wins.
     */
    public void initializeContext(IMobyContext context) throws JSONException {
        JSONObject definitions;
        try {
            definitions = PluginUtil.loadJsonFromAsset(context.getContext(), DEFINITIONS_ASSET);
        } catch (IOException e) {
            // The IOException is rethrown as a JSONException, so callers catch one checked type.
            throw new JSONException("Unreadable " + DEFINITIONS_ASSET + " : " + e.getMessage());
        }
        // A missing "variables" or a non-object element throws part way through, and the
        // definitions already added stay in the map.
        JSONArray variables = definitions.getJSONArray("variables");
        for (int i = 0; i < variables.length(); i++) {
            addDefinition(new VariableDefinitionVo(variables.getJSONObject(i)));
        }
    }

    public synchronized void addDefinition(VariableDefinitionVo definition) {
        // A repeated key replaces the earlier definition, so the last one added wins.
        definitions.put(definition.getKey(), definition);
    }

    public synchronized VariableDefinitionVo getVariableDefinitionByName(String name) {
        return definitions.get(name);
    }

    /**
     * "/context/ismultistore" (or "context/ismultistore") gives the definition of "ismultistore".
     */
    public VariableDefinitionVo getVariableDefinitionByPath(String path) {
        if (path == null) {
            return null;
        }
        // "context/ismultistore" becomes "/context/ismultistore" and gives the name
        // "ismultistore"; "/other/x" gives null, and "/context/" alone looks up the empty name.
        String name = path.startsWith("/") ? path : "/" + path;
        return name.startsWith(PATH_PREFIX) ? getVariableDefinitionByName(name.substring(PATH_PREFIX.length())) : null;
    }

    public static String getStateContextUpdatedNotification() {
        return ContextUtils.getStateContextUpdatedNotification();
    }

    public static void sendContextUpdatedNotification(Context context, String variablePath) {
        ContextUtils.sendContextUpdatedNotification(context, variablePath);
    }
}
