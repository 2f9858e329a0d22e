/*
 * Builds unstarted property animators that move, fade or scale a view by property name; callers
 * set durations, combine them and start them.
 */
package com.dalrerio.gallery.pro.rate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Property animators for the rating hint.
 */
public class RateAnimator {

    public static ObjectAnimator getTranslateXAnimator(View view, float from, float to) {
        // ofFloat calls the property's setter, setTranslationX here, on each frame, going from the
        // first value to the second.
        return ObjectAnimator.ofFloat(view, "translationX", from, to);
    }

    public static ObjectAnimator getTranslateYAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "translationY", from, to);
    }

    /**
     * The view is made visible when the fade starts, so an invisible view can fade in.
     */
    public static ObjectAnimator getAlphaAnimator(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        // Only the start changes visibility, so a fade to 0 leaves the view VISIBLE but fully
        // transparent.
        animator.addListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        return animator;
    }

    /**
     * Scale 1 is natural size; for example, animating from 1 to 0.8 shrinks the view by a fifth.
     */
    public static ObjectAnimator getScaleXAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "scaleX", from, to);
    }

    public static ObjectAnimator getScaleYAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "scaleY", from, to);
    }
}
