package com.zenravel.plugin.context.model;

import org.json.JSONObject;

/**
 * A named context variable: its type, its scope and, for a variable computed by the app, the
 * IValueContext class that reads and writes it.
 */
public class VariableDefinitionVo {

    private final String key;
    private final ObjectDefinitionVo definition;
    private final ScopeTypeEnum scope;
    private final String valueClass;
    private final String description;

    public VariableDefinitionVo(String key, String type, ScopeTypeEnum scope, String valueClass, String description) {
        this.key = key;
        this.definition = new ObjectDefinitionVo(type);
        this.scope = scope;
        this.valueClass = valueClass;
        this.description = description;
    }

    /**
     * {"key": "ismultistore", "type": "Boolean", "scope": "APPLICATION", "valueClass": ..., "description": ...};
     * key and type are required, the scope defaults to APPLICATION.
     */
    public VariableDefinitionVo(JSONObject json) throws org.json.JSONException {
        // getString throws JSONException for a missing key or type. The scope name must match
        // exactly: "application" makes valueOf throw IllegalArgumentException, which is not a
        // JSONException and so escapes the declared throws.
        this(json.getString("key"), json.getString("type"),
                ScopeTypeEnum.valueOf(json.optString("scope", ScopeTypeEnum.APPLICATION.name())),
                json.optString("valueClass", null), json.optString("description", null));
    }

    public String getKey() {
        return key;
    }

    public ObjectDefinitionVo getDefinition() {
        return definition;
    }

    public ScopeTypeEnum getScope() {
        return scope;
    }

    /**
     * Null when the JSON names no valueClass.
     */
    public String getValueClass() {
        return valueClass;
    }
}
