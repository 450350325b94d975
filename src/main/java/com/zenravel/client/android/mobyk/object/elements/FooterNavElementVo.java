package com.zenravel.client.android.mobyk.object.elements;

import com.zenravel.client.android.mobyk.object.AnimationVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;

/**
 * A footer tab: its index "subUid" (from 1, also the tab's history), the page it opens,
 * "moduleId", and the transitions of that page and of the page it replaces, "animation" and
 * "previousAnimation" (a fade when absent).
 */
public class FooterNavElementVo extends LabelElementVo {

    private final int subUid;
    private final String moduleId;
    private final AnimationVo animation;
    private final AnimationVo previousAnimation;

    /**
     * "subUid" and "moduleId" are required, and getInt/getString throw JSONException without them.
     */
    public FooterNavElementVo(JSONObject json) throws JSONException {
        super(json);
        subUid = json.getInt("subUid");
        moduleId = json.getString("moduleId");
        animation = json.has("animation") ? new AnimationVo(json.getJSONObject("animation"))
                : new AnimationVo(AnimationVo.AnimationType.ANIMATION_FADE, AnimationVo.AnimationDirection.ANIMATION_DIRECTION_RIGHT);
        // Without "previousAnimation" the leaving page uses the same AnimationVo as the entering
        // one, the default fade included.
        previousAnimation = json.has("previousAnimation") ? new AnimationVo(json.getJSONObject("previousAnimation")) : animation;
    }

    /**
     * Orders tabs by their index.
     */
    public static class ElementSubUidComparator implements Comparator<ElementVo> {
        @Override
        public int compare(ElementVo first, ElementVo second) {
            return Integer.compare(((FooterNavElementVo) first).getSubUid(), ((FooterNavElementVo) second).getSubUid());
        }
    }

    public int getSubUid() {
        return subUid;
    }

    public String getModuleId() {
        return moduleId;
    }

    public AnimationVo getAnimation() {
        return animation;
    }

    public AnimationVo getPreviousAnimation() {
        return previousAnimation;
    }
}
