package com.zenravel.client.android.mobyk.object.action.event;

import com.zenravel.client.android.mobyk.object.action.ActionVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One step of a script the app package attaches to an event or a path: the action it runs.
 */
public class MacroScriptVo {

    private final ActionVo action;

    public MacroScriptVo(JSONObject json) throws JSONException {
        action = new ActionVo(json);
    }

    public ActionVo getAction() {
        return action;
    }

    public static List<MacroScriptVo> readScripts(JSONArray json) throws JSONException {
        List<MacroScriptVo> scripts = new ArrayList<>();
        // A null array gives an empty list. Any item that is not an object makes getJSONObject
        // throw.
        for (int i = 0; json != null && i < json.length(); i++) {
            scripts.add(new MacroScriptVo(json.getJSONObject(i)));
        }
        return scripts;
    }

    /**
     * {"onClick": [step, ...], ...}: the scripts by event name; absent JSON gives none.
     */
    public static Map<String, List<MacroScriptVo>> readEvents(JSONObject json) throws JSONException {
        Map<String, List<MacroScriptVo>> events = new HashMap<>();
        if (json != null) {
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                // getJSONArray throws if a name's value is not an array, so one bad event fails
                // the whole read.
                events.put(name, readScripts(json.getJSONArray(name)));
            }
        }
        return events;
    }
}
