package com.zenravel.client.android.mobyk.object.path;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a value is read from, as the app package gives it: {"paths": ["/context/name", ...]}.
 * "paths" is required.
 */
public class ContentPathVo {

    private final List<SimpleContentPathVo> paths = new ArrayList<>();

    public ContentPathVo(JSONObject json) throws JSONException {
        // Throws JSONException when "paths" is absent or not an array; an empty array gives no
        // paths.
        JSONArray array = json.getJSONArray("paths");
        // Paths keep the order of the array.
        for (int i = 0; i < array.length(); i++) {
            paths.add(new SimpleContentPathVo(array.getString(i)));
        }
    }

    public List<SimpleContentPathVo> getPaths() {
        return paths;
    }
}
