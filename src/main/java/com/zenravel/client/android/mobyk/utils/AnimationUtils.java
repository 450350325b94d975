/*
 * Builds and starts Android view animations: slides, fades, scales and a combined
 * scale-plus-slide. Every directional helper funnels into the eight-argument animateTranslate,
 * whose deltas are fractions of the view's own size. Every animation here sets fillAfter, so the
 * view keeps its final offset, opacity or scale after the animation ends, while its layout
 * position is left unchanged. The switch methods pair an exit helper on the current view with an
 * entry helper on the incoming view, both running over the same duration.
 */
package com.zenravel.client.android.mobyk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Deltas use RELATIVE_TO_SELF, so 1 means one full width (X) or height (Y) of the view. For
     * example, fromYDelta 1 to toYDelta 0 starts the view one height below its slot and slides it
     * into place. The listener is attached only when it is non-null.
     */
    public static void animateTranslate(View viewToAnimate, int duration, Animation.AnimationListener listener,
                                        float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, Interpolator interpolator) {
        TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);

        anim.setDuration(duration);
        // Without fillAfter the view would jump back to its untransformed position when the
        // animation ends, which would undo every slide-out helper below.
        anim.setFillAfter(true);
        anim.setInterpolator(interpolator);

        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        viewToAnimate.startAnimation(anim);
    }

    /**
     * Convenience overload that supplies a DecelerateInterpolator, so the motion slows toward its
     * end.
     */
    public static void animateTranslate(View viewToAnimate, int duration, Animation.AnimationListener listener,
                                        float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        animateTranslate(viewToAnimate, duration, listener, fromXDelta, toXDelta, fromYDelta, toYDelta, new DecelerateInterpolator());
    }

    /**
     * Y goes from 1 to 0: the view starts one height below its slot and moves upward into place.
     */
    public static void animateTranslateDown(ViewGroup viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 0, 0, 1, 0);
    }

    /**
     * Y goes from -1 to 0: the view starts one height above its slot and moves downward into
     * place.
     */
    public static void animateTranslateUp(ViewGroup viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 0, 0, -1f, 0);
    }

    /**
     * Y goes from 0 to 1: the view leaves its slot and ends one height lower, where fillAfter
     * keeps it.
     */
    public static void animateBackToDown(ViewGroup viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 0, 0, 0, 1);
    }

    /**
     * Y goes from 0 to -1: the view leaves its slot and ends one height higher.
     */
    public static void animateBackToUp(ViewGroup viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 0, 0, 0, -1);
    }

    /**
     * Fades from opaque to fully transparent and stays transparent through fillAfter. The view's
     * visibility flag is not changed.
     */
    public static void animateDisappear(View viewToAnimate, int duration) {
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(duration);
        anim.setFillAfter(true);

        viewToAnimate.startAnimation(anim);
    }

    public static void animateAppear(View viewToAnimate, int duration) {
        animateAppear(viewToAnimate, duration, null);
    }

    public static void animateAppear(View viewToAnimate, int duration, Animation.AnimationListener listener) {
        AlphaAnimation anim = new AlphaAnimation(0, 1.3f);
        anim.setDuration(duration);
        anim.setFillAfter(true);

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        viewToAnimate.startAnimation(anim);
    }

    /**
     * Scales both axes from the current size to factor. No pivot is given, so the view shrinks or
     * grows toward its top-left corner; for example, factor 0.5 ends at half size anchored
     * top-left.
     */
    public static void animateScale(View viewToAnimate, float factor, int duration) {
        ScaleAnimation anim = new ScaleAnimation(
                1, factor,
                1, factor);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        viewToAnimate.startAnimation(anim);
    }


    public static void animateTranslateAndScale(View viewToAnimate, int duration, Animation.AnimationListener listener,
                                                float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, float scale) {
        // The set runs the scale and the translation over the same duration and carries the
        // listener, so a single callback covers both motions.
        AnimationSet set = new AnimationSet(true);

        Animation anim = new ScaleAnimation(
                1, scale,
                1, scale);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(anim);

        anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                Animation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, fromYDelta,
                Animation.RELATIVE_TO_SELF, toYDelta);

        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(anim);

        set.setFillAfter(true);

        if (listener != null) {
            set.setAnimationListener(listener);
        }

        viewToAnimate.startAnimation(set);
    }

    /**
     * X goes from 1 to 0: the view enters from one width to the right.
     */
    public static void animateTranslateRight(View viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 1, 0, 0, 0);
    }

    /**
     * X goes from -1 to 0: the view enters from one width to the left.
     */
    public static void animateTranslateLeft(View viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, -1, 0, 0, 0);
    }

    /**
     * X goes from 0 to -1: the view exits one width to the left.
     */
    public static void animateBackToLeft(View viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 0, -1, 0, 0);

    }

    /**
     * X goes from 0 to 1: the view exits one width to the right.
     */
    public static void animateBackToRight(View viewToAnimate, int duration, Animation.AnimationListener listener) {
        animateTranslate(viewToAnimate, duration, listener, 0, 1, 0, 0);
    }

    /**
     * The current view exits to the left while the new view enters from the right. Only the
     * incoming animation gets the listener. When currentView is null, only the entry runs.
     */
    public static void switchRightToLeft(ViewGroup viewToGo, ViewGroup currentView, int duration, Animation.AnimationListener listener) {
        if (currentView != null) {
            animateBackToLeft(currentView, duration, null);
        }
        animateTranslateRight(viewToGo, duration, listener);
    }

    /**
     * Mirror of switchRightToLeft: the current view exits to the right while the new view enters
     * from the left. The listener goes only to the entry.
     */
    public static void switchLeftToRight(ViewGroup viewToGo, ViewGroup currentView, int duration, Animation.AnimationListener listener) {
        if (currentView != null) {
            animateBackToRight(currentView, duration, null);
        }
        animateTranslateLeft(viewToGo, duration, listener);
    }

    /**
     * The current view moves up and out while the new view rises from below. The same listener is
     * attached to both animations when currentView is non-null, so it receives the events of each.
     */
    public static void switchBottomToTop(ViewGroup viewToGo, ViewGroup currentView, int duration, Animation.AnimationListener listener) {
        if (currentView != null) {
            animateBackToUp(currentView, duration, listener);
        }
        animateTranslateDown(viewToGo, duration, listener);
    }

    /**
     * Cross-fade: the incoming view fades in with the listener while the current view, if any,
     * fades out.
     */
    public static void switchAppear(ViewGroup viewToGo, ViewGroup currentView, int duration, Animation.AnimationListener listener) {
        animateAppear(viewToGo, duration, listener);
        if (currentView != null) {
            animateDisappear(currentView, duration);
        }
    }


    /**
     * The current view moves down and out while the new view drops in from above. As in
     * switchBottomToTop, the listener is given to both animations.
     */
    public static void switchTopToBottom(ViewGroup viewToGo, ViewGroup currentView, int duration, Animation.AnimationListener listener) {
        if (currentView != null) {
            animateBackToDown(currentView, duration, listener);
        }
        animateTranslateUp(viewToGo, duration, listener);
    }
}
