package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A combo box: its choices are the reference list "referentielUid"; "multiple" lets the user pick
 * several, "required" at least one ("errorMessage" otherwise); "text" shows while none is picked.
 */
public class ComboBoxElementVo extends LabelElementVo {

    private final boolean multiple;
    private final boolean required;
    private final String errorMessage;

    public ComboBoxElementVo(JSONObject json) throws JSONException {
        super(json);
        // Both flags default to false.
        multiple = json.optBoolean("multiple");
        required = json.optBoolean("required");
        // Defaults to the text shown while nothing is picked. The super constructor has already
        // set that text.
        errorMessage = json.optString("errorMessage", getText());
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isRequired() {
        return required;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
