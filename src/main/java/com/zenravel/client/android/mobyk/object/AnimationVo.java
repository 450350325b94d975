/*
 * Holds an immutable page-transition description, built either from enum values or from JSON. The
 * JSON constructor maps each string onto an enum constant by adding a prefix and upper-casing it.
 */
package com.zenravel.client.android.mobyk.object;

import org.json.JSONObject;

/**
 * How a page comes in: {"type": "slide"|"fade"|"none", "direction": "left"|"right"|"top"|"bottom",
 * "duration": 300}.
 */
public class AnimationVo {

    public enum AnimationType { ANIMATION_SLIDE, ANIMATION_FADE, ANIMATION_NONE }

    public enum AnimationDirection {
        ANIMATION_DIRECTION_LEFT, ANIMATION_DIRECTION_RIGHT, ANIMATION_DIRECTION_TOP, ANIMATION_DIRECTION_BOTTOM
    }

    public static final int DEFAULT_DURATION = 300;

    private final AnimationType type;
    private final AnimationDirection direction;
    private final int duration;

    /**
     * Takes DEFAULT_DURATION, 300, as the duration.
     */
    public AnimationVo(AnimationType type, AnimationDirection direction) {
        this(type, direction, DEFAULT_DURATION);
    }

    public AnimationVo(AnimationType type, AnimationDirection direction, int duration) {
        this.type = type;
        this.direction = direction;
        this.duration = duration;
    }

    public AnimationVo(JSONObject json) {
        // "slide" becomes ANIMATION_SLIDE and "left" becomes ANIMATION_DIRECTION_LEFT. Missing
        // keys give ANIMATION_NONE and ANIMATION_DIRECTION_RIGHT. A string that matches no
        // constant makes valueOf throw IllegalArgumentException.
        this(AnimationType.valueOf("ANIMATION_" + json.optString("type", "none").toUpperCase()),
                AnimationDirection.valueOf("ANIMATION_DIRECTION_" + json.optString("direction", "right").toUpperCase()),
                json.optInt("duration", DEFAULT_DURATION));
    }

    public AnimationType getType() {
        return type;
    }

    public AnimationDirection getDirection() {
        return direction;
    }

    public int getDuration() {
        return duration;
    }
}
