/*
 * Parses one module's JSON into final fields, reading the keys every kind of module shares;
 * subclasses call this constructor first and then read their own keys. Only "uid" is read with
 * getString, so its absence throws JSONException, while every other key has a default. Elements
 * are built through ElementVo.create, events through MacroScriptVo.readEvents and context mappings
 * through ContextMapping.generateContextMapping. readStrings turns the tag and waiting-field
 * arrays into lists.
 */
package com.zenravel.client.android.mobyk.object.modules;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.commons.ContextMapping;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A module of the app package (footer, header, page, bar), read from its JSON:
 * {"uid", "customClass", "height", "tags": [], "bgType": "bgcolor"|"bgshade"|"bgskin",
 * "backgroundColor": "#RRGGBB", "bgShade": {...}, "skinId", "entity", "titleHeader",
 * "headerContentPath": {ContentPath}, "locales": {}, "contextMapping": {"values": []},
 * "waitingFields": [], "waitingProfileFields": [], "events": {"onLoadView": [MacroScript, ...]},
 * "elements": [Element, ...]}. Only "uid" is required.
 */
public class ModuleVo {

    private final String uid;
    private final String customClass;
    private final int height;
    private final List<String> tags;
    private final List<ElementVo> elements = new ArrayList<>();
    private final String bgType;
    private final Integer backgroundColor;
    private final BGShadeVo bgShade;
    private final String skinId;
    private final String entity;
    private final boolean titleHeader;
    private final ContentPathVo headerContentPath;
    private final JSONObject locales;
    private final List<ContextMapping> contextMapping;
    private final Map<String, List<MacroScriptVo>> events;
    private final List<String> waitingMobytFieldsId;
    private final List<String> waitingProfileFieldsId;

    public ModuleVo(JSONObject json) throws JSONException {
        // Required: nothing here catches the JSONException thrown for a missing "uid", so the
        // whole module fails to load.
        uid = json.getString("uid");
        customClass = json.optString("customClass", null);
        // An absent height gives 0.
        height = json.optInt("height");
        // Each of these three lists is empty, never null, when its array is absent.
        tags = readStrings(json.optJSONArray("tags"));
        waitingMobytFieldsId = readStrings(json.optJSONArray("waitingFields"));
        waitingProfileFieldsId = readStrings(json.optJSONArray("waitingProfileFields"));
        JSONArray elementsJson = json.optJSONArray("elements");
        // Elements keep their JSON order, and one element that fails to read throws and aborts the
        // whole module.
        for (int i = 0; elementsJson != null && i < elementsJson.length(); i++) {
            elements.add(ElementVo.create(elementsJson.getJSONObject(i)));
        }
        bgType = json.optString("bgType", "bgcolor");
        // An unreadable colour text makes Color.parseColor throw IllegalArgumentException; an
        // absent key gives transparent (0).
        backgroundColor = json.has("backgroundColor") ? Color.parseColor(json.getString("backgroundColor")) : Color.TRANSPARENT;
        bgShade = json.has("bgShade") ? new BGShadeVo(json.getJSONObject("bgShade")) : null;
        skinId = json.optString("skinId", null);
        entity = json.optString("entity", null);
        titleHeader = json.optBoolean("titleHeader");
        headerContentPath = json.has("headerContentPath") ? new ContentPathVo(json.getJSONObject("headerContentPath")) : null;
        // Falls back to a new empty object, so getLocales never returns null.
        locales = json.has("locales") ? json.getJSONObject("locales") : new JSONObject();
        // Falls back to a new empty list, so getContextMapping never returns null.
        contextMapping = json.has("contextMapping")
                ? ContextMapping.generateContextMapping(json.getJSONObject("contextMapping")) : new ArrayList<>();
        // optJSONObject hands null to readEvents when "events" is absent or is not an object.
        events = MacroScriptVo.readEvents(json.optJSONObject("events"));
    }

    public String getUid() {
        return uid;
    }

    public String getCustomClass() {
        return customClass;
    }

    public int getHeight() {
        return height;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Returns the live list; changes made by callers are seen by every user of this module.
     */
    public List<ElementVo> getElements() {
        return elements;
    }

    public String getBgType() {
        return bgType;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    public BGShadeVo getBGShade() {
        return bgShade;
    }

    public String getSkinId() {
        return skinId;
    }

    public String getEntity() {
        return entity;
    }

    public List<String> getWaitingMobytFieldsId() {
        return waitingMobytFieldsId;
    }

    public List<String> getWaitingProfileFieldsId() {
        return waitingProfileFieldsId;
    }

    public boolean hasTitleHeader() {
        return titleHeader;
    }

    public ContentPathVo getHeaderContentPath() {
        return headerContentPath;
    }

    public JSONObject getLocales() {
        return locales;
    }

    public List<ContextMapping> getContextMapping() {
        return contextMapping;
    }

    /**
     * The scripts the app package attaches to each event of this module, by event name.
     */
    public Map<String, List<MacroScriptVo>> getEvents() {
        return events;
    }

    /**
     * A JSON array of texts as a list that callers may change; an absent array gives an empty list.
     */
    public static List<String> readStrings(JSONArray array) throws JSONException {
        // Builds a new list on each call, for example ["a", "b"] gives [a, b] and a null array
        // gives []; an entry that getString can't read throws JSONException.
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.getString(i));
        }
        return strings;
    }
}
