/*
 * Parses one element's JSON into final fields at construction, and the getters only read them.
 * create picks the subclass for "type", and each subclass calls this constructor before reading
 * its own keys. Backgrounds for the normal, selected and clicked states are resolved with the
 * normal state as fallback, so the normal one must exist first. The raw JSON stays available for a
 * custom view class.
 */
package com.zenravel.client.android.mobyk.object.elements;

import android.graphics.Color;

import com.zenravel.client.android.mobyk.enums.ElementType;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.event.MacroScriptVo;
import com.zenravel.client.android.mobyk.object.elements.form.ComboBoxElementVo;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * An element of a module: {"uid", "type": "LABEL"|"IMAGE"|"RECT"|"INPUT_FIELD"|"COMBO_BOX"|"FOOTER_TAB"|"CHILD",
 * "frame": {"x", "y", "width", "height"} in design units, "tags": [], "referentielUid",
 * "events": {"onClick": [MacroScript, ...]}, "image" (the skin an image element shows), and its background in the normal, "selected" and
 * "clicked" states: "bgType": "bgColor"|"bgSkin"|"bgShade", "backgroundColor", "backgroundAlpha"
 * (percent), "bgShade", "skinId", then "selectedBgType", ... and "clickedBgType", ...; its border:
 * "borderWidth", "borderColor", "cornerRadius"; and "clickColor", "clickAlpha". "customClass"
 * names the class of its view instead of the type's (see ComponentFactory); the element's JSON is
 * kept for that class's own keys. Only "uid" and "type" are required.
 */
public class ElementVo {

    private final JSONObject json;
    private final String uid;
    private final ElementType type;
    private final String customClass;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final List<String> tags;
    private final int referentielUid;
    private final String image;
    private final Map<String, List<MacroScriptVo>> events;
    private final Background normal;
    private final Background selected;
    private final Background clicked;
    private final int borderWidth;
    private final int borderColor;
    private final float cornerRadius;
    private final int clickColor;
    private final int clickAlpha;

    /**
     * The element of the type the JSON gives.
     */
    public static ElementVo create(JSONObject json) throws JSONException {
        // getString throws JSONException when "type" is missing, and valueOf throws
        // IllegalArgumentException for a name not in ElementType. Types without their own case
        // here get a plain ElementVo.
        switch (ElementType.valueOf(json.getString("type"))) {
            case LABEL:
                return new LabelElementVo(json);
            case INPUT_FIELD:
                return new InputFieldElementVo(json);
            case COMBO_BOX:
                return new ComboBoxElementVo(json);
            case CHILD:
                return new ChildElementVo(json);
            case FOOTER_TAB:
                return new FooterNavElementVo(json);
            case RECT:
                return new RectElementVo(json);
            default:
                return new ElementVo(json);
        }
    }

    public ElementVo(JSONObject json) throws JSONException {
        // The object is kept as given, not copied, so the custom view class reads the same keys
        // this constructor read.
        this.json = json;
        uid = json.getString("uid");
        type = ElementType.valueOf(json.getString("type"));
        // null means no custom class, and the view class then comes from the type.
        customClass = json.optString("customClass", null);
        // Without "frame" the element sits at 0,0 with zero width and height. A frame missing one
        // key gives 0 for that key only.
        JSONObject frame = json.optJSONObject("frame");
        x = frame != null ? frame.optInt("x") : 0;
        y = frame != null ? frame.optInt("y") : 0;
        width = frame != null ? frame.optInt("width") : 0;
        height = frame != null ? frame.optInt("height") : 0;
        tags = ModuleVo.readStrings(json.optJSONArray("tags"));
        referentielUid = json.optInt("referentielUid");
        image = json.optString("image", null);
        events = MacroScriptVo.readEvents(json.optJSONObject("events"));
        // normal must be built before selected and clicked, because they take every key they lack
        // from it. For example,
        // {"bgType":"bgSkin","skinId":"s1","selectedBackgroundColor":"#FF0000"} gives a selected
        // state of bgSkin with skin s1 and a red color.
        normal = new Background(json, "", null);
        selected = new Background(json, "selected", normal);
        clicked = new Background(json, "clicked", normal);
        borderWidth = json.optInt("borderWidth");
        // An absent key gives transparent, so a border with a width but no color draws nothing
        // visible.
        borderColor = color(json, "borderColor", Color.TRANSPARENT);
        // A missing radius gives 0, which means square corners. The JSON double is narrowed to
        // float.
        cornerRadius = (float) json.optDouble("cornerRadius", 0);
        clickColor = color(json, "clickColor", Color.TRANSPARENT);
        // Defaults to 0 when absent or not a number.
        clickAlpha = json.optInt("clickAlpha");
    }

    /**
     * Only the key's presence is checked. A present value goes to Color.parseColor, which accepts
     * "#RRGGBB", "#AARRGGBB" and a few color names, and throws IllegalArgumentException for
     * anything else instead of falling back.
     */
    static int color(JSONObject json, String key, int defaultColor) {
        return json.has(key) ? Color.parseColor(json.optString(key)) : defaultColor;
    }

    /**
     * One state's background; a state the JSON leaves out looks like the normal one.
     */
    private static class Background {
        final String bgType;
        final int backgroundColor;
        final int backgroundAlpha;
        final BGShadeVo bgShade;
        final String skinId;

        /**
         * fallback is null only for the normal state. That state then defaults to "bgColor",
         * transparent, alpha 100, no shade and no skin.
         */
        Background(JSONObject json, String prefix, Background fallback) throws JSONException {
            String typeKey = key(prefix, "bgType");
            bgType = json.has(typeKey) ? json.getString(typeKey) : fallback != null ? fallback.bgType : "bgColor";
            backgroundColor = color(json, key(prefix, "backgroundColor"), fallback != null ? fallback.backgroundColor : Color.TRANSPARENT);
            // optInt returns the fallback both when the key is absent and when its value is not a
            // number.
            backgroundAlpha = json.optInt(key(prefix, "backgroundAlpha"), fallback != null ? fallback.backgroundAlpha : 100);
            String shadeKey = key(prefix, "bgShade");
            // A state without its own shade shares the normal state's BGShadeVo object.
            bgShade = json.has(shadeKey) ? new BGShadeVo(json.getJSONObject(shadeKey)) : fallback != null ? fallback.bgShade : null;
            skinId = json.optString(key(prefix, "skinId"), fallback != null ? fallback.skinId : null);
        }

        /**
         * Example: prefix "selected" with "bgType" gives "selectedBgType", and "clicked" with
         * "backgroundColor" gives "clickedBackgroundColor". An empty prefix leaves the name
         * unchanged, which gives the normal state's keys.
         */
        private static String key(String prefix, String name) {
            return prefix.isEmpty() ? name : prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }

    /**
     * Orders elements from top to bottom.
     */
    public static class ElementYComparator implements Comparator<ElementVo> {
        @Override
        public int compare(ElementVo first, ElementVo second) {
            // Integer.compare cannot overflow the way subtracting two y values can. Elements with
            // equal y compare as 0.
            return Integer.compare(first.getY(), second.getY());
        }
    }

    public String getUid() {
        return uid;
    }

    public ElementType getType() {
        return type;
    }

    public String getCustomClass() {
        return customClass;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<String> getTags() {
        return tags;
    }

    public int getReferentielUid() {
        return referentielUid;
    }

    public String getImage() {
        return image;
    }

    public Map<String, List<MacroScriptVo>> getEvents() {
        return events;
    }

    /**
     * The getters from here to getSkinId read the normal state.
     */
    public String getBGType() {
        return normal.bgType;
    }

    public int getBackgroundColor() {
        return normal.backgroundColor;
    }

    public int getBackgroundAlpha() {
        return normal.backgroundAlpha;
    }

    public BGShadeVo getBGShade() {
        return normal.bgShade;
    }

    public String getSkinId() {
        return normal.skinId;
    }

    /**
     * The selected-state getters return the normal state's values for every key the JSON leaves
     * out.
     */
    public String getSelectedBGType() {
        return selected.bgType;
    }

    public int getSelectedBackgroundColor() {
        return selected.backgroundColor;
    }

    public int getSelectedBackgroundAlpha() {
        return selected.backgroundAlpha;
    }

    public BGShadeVo getSelectedBGShade() {
        return selected.bgShade;
    }

    public String getSelectedSkinId() {
        return selected.skinId;
    }

    /**
     * The clicked-state getters fall back on the normal state in the same way, never on the
     * selected one.
     */
    public String getClickedBGType() {
        return clicked.bgType;
    }

    public int getClickedBackgroundColor() {
        return clicked.backgroundColor;
    }

    public int getClickedBackgroundAlpha() {
        return clicked.backgroundAlpha;
    }

    public BGShadeVo getClickedBGShade() {
        return clicked.bgShade;
    }

    public String getClickedSkinId() {
        return clicked.skinId;
    }

    public boolean hasBorder() {
        // A width of zero, absent or negative means no border. getBorderWidth still returns the
        // raw value.
        return borderWidth > 0;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public int getClickColor() {
        return clickColor;
    }

    public int getClickAlpha() {
        return clickAlpha;
    }
}
