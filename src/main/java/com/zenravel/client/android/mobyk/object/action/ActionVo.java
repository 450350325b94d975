package com.zenravel.client.android.mobyk.object.action;

import com.zenravel.client.android.mobyk.object.AnimationVo;

import org.json.JSONObject;

/**
 * What an action does, by its "type": "loadModule" (open "moduleId" with "animation", the page left
 * taking "previousAnimation"; "backable" keeps it in the tab's history, "clearHistory" empties
 * it), "goToFooterSection" (the same in tab "section"), "back", "alert" ("title", "message"),
 * "instruction" (runs the command of class "customClass" with "arguments"). Its JSON is kept for
 * the command that runs it.
 */
public class ActionVo {

    private final JSONObject json;
    private final String type;

    public ActionVo(JSONObject json) {
        this.json = json;
        this.type = json.optString("type");
    }

    public String getType() {
        return type;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getModuleId() {
        // Gives null, not an empty string, when the key is absent.
        return json.optString("moduleId", null);
    }

    public int getSection() {
        // Gives 0 when absent or not a number.
        return json.optInt("section");
    }

    public boolean isBackable() {
        // Defaults to true, so an action is kept in history unless it says otherwise.
        return json.optBoolean("backable", true);
    }

    public boolean isClearHistory() {
        return json.optBoolean("clearHistory");
    }

    public AnimationVo getAnimation() {
        return animation("animation");
    }

    public AnimationVo getPreviousAnimation() {
        // Without its own key, the leaving page reuses the entering animation, including its
        // default.
        return json.has("previousAnimation") ? animation("previousAnimation") : getAnimation();
    }

    /**
     * An absent or non-object key gives a slide from the right with DEFAULT_DURATION.
     */
    private AnimationVo animation(String key) {
        JSONObject animation = json.optJSONObject(key);
        return animation != null ? new AnimationVo(animation)
                : new AnimationVo(AnimationVo.AnimationType.ANIMATION_SLIDE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);
    }
}
