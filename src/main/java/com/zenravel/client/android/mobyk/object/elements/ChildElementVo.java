package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An element that embeds a child module: "module" (a Module whose "type" is "blankpage", showing
 * one entity, or "list") and its "arguments", content paths by parameter name, "/view[@body]"
 * giving what it shows.
 */
public class ChildElementVo extends ElementVo {

    private final ModuleVo childModule;
    private final Map<String, ContentPathVo> arguments = new HashMap<>();

    public ChildElementVo(JSONObject json) throws JSONException {
        super(json);
        JSONObject module = json.getJSONObject("module");
        // Any type but "list", including a missing one, builds a blank page module.
        childModule = "list".equals(module.optString("type")) ? new ListModuleVo(module) : new BlankPageModuleVo(module);
        JSONObject argumentsJson = json.optJSONObject("arguments");
        // Without "arguments" the map stays empty. Each argument must be an object, or
        // getJSONObject throws JSONException and the whole element fails.
        for (Iterator<String> names = argumentsJson != null ? argumentsJson.keys() : null; names != null && names.hasNext(); ) {
            String name = names.next();
            arguments.put(name, new ContentPathVo(argumentsJson.getJSONObject(name)));
        }
    }

    public ModuleVo getChildModule() {
        return childModule;
    }

    public Map<String, ContentPathVo> getArguments() {
        return arguments;
    }
}
