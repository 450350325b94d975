package com.zenravel.client.android.mobyk.object.referentiels;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reference lists (choices of the combo boxes), as the app package gives them:
 * {"referentiels": [{"uid", "title", "items": [...]}, ...]}.
 */
public class ReferentielListVo {

    private final JSONArray referentiels;

    public ReferentielListVo(JSONObject json) {
        referentiels = json.optJSONArray("referentiels") != null ? json.optJSONArray("referentiels") : new JSONArray();
    }

    public int size() {
        return referentiels.length();
    }
}
