package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.object.BGShadeVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page listing its entities in cells: "cellBgType": "cellbgcolor"|"cellbgskin"|"cellbgshade",
 * "cellBackgroundColor", "cellSkinId", "cellBgShade".
 */
public class ListModuleVo extends BodyModuleVo {

    private final String cellBgType;
    private final Integer cellBackgroundColor;
    private final String cellSkinId;
    private final BGShadeVo cellBGShade;

    public ListModuleVo(JSONObject json) throws JSONException {
        super(json);
        cellBgType = json.optString("cellBgType", "cellbgcolor");
        cellBackgroundColor = json.has("cellBackgroundColor") ? Color.parseColor(json.getString("cellBackgroundColor")) : null;
        cellSkinId = json.optString("cellSkinId", null);
        cellBGShade = json.has("cellBgShade") ? new BGShadeVo(json.getJSONObject("cellBgShade")) : null;
    }

    public String getCellBgType() {
        return cellBgType;
    }

    public Integer getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public String getCellSkinId() {
        return cellSkinId;
    }

    public BGShadeVo getCellBGShade() {
        return cellBGShade;
    }
}
