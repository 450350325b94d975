package com.zenravel.client.android.mobyk.object.auth;

import org.json.JSONObject;

/**
 * The profile of the signed-in user, as the user-session service gives it: its fields by id.
 */
public class MurUserVo {

    private final JSONObject json;

    /**
     * Field ids are the object's keys as decimal text. An id the profile lacks gives null.
     */
    public MurUserVo(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSON() {
        return json;
    }

    /**
     * Looks up the decimal text of the id, so 114 reads the key "114".
     */
    public Object getContentByFieldId(int fieldId) {
        return json.opt(String.valueOf(fieldId));
    }
}
