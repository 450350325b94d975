/*
 * Reads a list page's cell look and the modules drawn above its cells, after BodyModuleVo and
 * ModuleVo have read the shared keys. The cell background defaults follow the module's own: type
 * "cellbgcolor", a transparent colour, and no skin or shade.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.object.BGShadeVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page listing its entities in cells: "cellBgType": "cellbgcolor"|"cellbgskin"|"cellbgshade",
 * "cellBackgroundColor", "cellSkinId", "cellBgShade", "cellHeight" and "cellWidth" (design units),
 * and "submodules", the modules drawn above the cells when its tags hold "$TOP_CELL".
 */
public class ListModuleVo extends BodyModuleVo {

    private final String cellBgType;
    private final Integer cellBackgroundColor;
    private final String cellSkinId;
    private final BGShadeVo cellBGShade;
    private final int cellHeight;
    private final int cellWidth;
    private final List<ModuleVo> submodules = new ArrayList<>();

    public ListModuleVo(JSONObject json) throws JSONException {
        super(json);
        cellBgType = json.optString("cellBgType", "cellbgcolor");
        // Color.parseColor throws IllegalArgumentException on a text it can't read, and the
        // constructor lets that through; an absent key gives Color.TRANSPARENT, which is 0.
        cellBackgroundColor = json.has("cellBackgroundColor") ? Color.parseColor(json.getString("cellBackgroundColor")) : Color.TRANSPARENT;
        cellSkinId = json.optString("cellSkinId", null);
        cellBGShade = json.has("cellBgShade") ? new BGShadeVo(json.getJSONObject("cellBgShade")) : null;
        // An absent height gives 44, while an absent cellWidth gives 0.
        cellHeight = json.optInt("cellHeight", 44);
        cellWidth = json.optInt("cellWidth");
        JSONArray submodulesJson = json.optJSONArray("submodules");
        // The null check in the loop condition turns a missing or non-array "submodules" into an
        // empty list. Each entry is read as a plain ModuleVo, so page-specific keys inside it are
        // not read.
        for (int i = 0; submodulesJson != null && i < submodulesJson.length(); i++) {
            submodules.add(new ModuleVo(submodulesJson.getJSONObject(i)));
        }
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

    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<ModuleVo> getSubmodules() {
        return submodules;
    }
}
