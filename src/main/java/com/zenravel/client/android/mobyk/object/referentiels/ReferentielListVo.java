/*
 * Reads every reference list from the package JSON and finds one by its numeric uid.
 */
package com.zenravel.client.android.mobyk.object.referentiels;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reference lists (choices of the combo boxes) the app package ships:
 * {"referentiels": [Referentiel, ...]}.
 */
public class ReferentielListVo {

    private final List<ReferentielVo> referentiels = new ArrayList<>();

    public ReferentielListVo(JSONObject json) {
        JSONArray array = json.optJSONArray("referentiels");
        // A missing or non-array "referentiels" leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            referentiels.add(new ReferentielVo(array.optJSONObject(i)));
        }
    }

    /**
     * A linear search that returns the first list with that uid, or null; when uids are
     * duplicated, the later lists are never returned.
     */
    public ReferentielVo getReferentielByUid(int uid) {
        for (ReferentielVo referentiel : referentiels) {
            if (referentiel.getUid() == uid) {
                return referentiel;
            }
        }
        return null;
    }
}
