package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.object.BGShadeVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page listing its entities in cells: "cellBgType": "cellbgcolor"|"cellbgskin"|"cellbgshade",
 * "cellBackgroundColor", "cellSkinId", "cellBgShade", and "cellHeight" (design units).
 */
public class ListModuleVo extends BodyModuleVo {

    private final String cellBgType;
    private final Integer cellBackgroundColor;
    private final String cellSkinId;
    private final BGShadeVo cellBGShade;
    private final int cellHeight;

    public ListModuleVo(JSONObject json) throws JSONException {
        super(json);
        cellBgType = json.optString("cellBgType", "cellbgcolor");
        cellBackgroundColor = json.has("cellBackgroundColor") ? Color.parseColor(json.getString("cellBackgroundColor")) : Color.TRANSPARENT;
        cellSkinId = json.optString("cellSkinId", null);
        cellBGShade = json.has("cellBgShade") ? new BGShadeVo(json.getJSONObject("cellBgShade")) : null;
        cellHeight = json.optInt("cellHeight", 44);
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

    public int getCellHeight() {
        return cellHeight;
    }
}
