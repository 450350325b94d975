package com.zenravel.client.android.mobyk.object.action.filter;

import com.zenravel.client.android.mobyk.object.action.AbstractFormSubmitVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A form of a request: {"elements": [uid, ...]}, the elements checked and read when it is sent;
 * a combo box also gives the values picked and the referential they come from.
 */
public class FormActionVo extends AbstractFormSubmitVo {

    /**
     * Public and filled by whoever reads the combo box; null until then.
     */
    public JSONArray values;
    private final List<String> elementsUid;
    /**
     * Stays 0 until setRefUid is called.
     */
    private int refUid;

    public FormActionVo(JSONObject json) throws JSONException {
        // optJSONArray passes null when "elements" is absent or not an array.
        elementsUid = ModuleVo.readStrings(json.optJSONArray("elements"));
    }

    public List<String> getElementsUid() {
        return elementsUid;
    }

    public void setRefUid(int refUid) {
        this.refUid = refUid;
    }

    public int getRefUid() {
        return refUid;
    }
}
