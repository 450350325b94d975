package com.zenravel.old_foodmarket.foodmarket.model.commons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A taxonomy term a cart line refers to (an option chosen for it, e.g. a sauce): {"tid", "name"}.
 * Its name is shown in the line's detail.
 */
public class Vocabulary {

    @SerializedName("tid")
    private String mTid;
    @SerializedName("name")
    private String mName;

    public Vocabulary(JSONObject jsonObject) {
        // optString gives "" rather than null for a missing key, so a term built here never has a
        // null tid or name.
        mTid = jsonObject.optString("tid");
        mName = jsonObject.optString("name");
    }

    /**
     * Elements that are not objects are skipped.
     */
    public static ArrayList<Vocabulary> generateVocabularies(JSONArray jsonArray) {
        ArrayList<Vocabulary> vocabularies = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for an element that is not an object, so a bad element is
            // skipped instead of failing the whole list.
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                vocabularies.add(new Vocabulary(item));
            }
        }
        return vocabularies;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", mTid);
            json.put("name", mName);
        } catch (JSONException e) {
            // On a failed put, the object is still returned with whatever was put before the
            // failure.
            e.printStackTrace();
        }
        return json;
    }

    public String getName() {
        return mName;
    }
}
