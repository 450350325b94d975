package com.zenravel.client.android.mobyk.object.elements.form;

import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field the user types in: "placeholder", and "required" with the "errorMessage" shown when it
 * is left empty.
 */
public class InputFieldElementVo extends LabelElementVo {

    private final String placeholder;
    private final boolean required;
    private final String errorMessage;

    public InputFieldElementVo(JSONObject json) throws JSONException {
        super(json);
        // Read before the error message, which falls back to it. Both are empty when absent.
        placeholder = json.optString("placeholder", "");
        // Defaults to false, so a field without "required" may be left empty.
        required = json.optBoolean("required");
        errorMessage = json.optString("errorMessage", placeholder);
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isRequired() {
        return required;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
