/*
 * Shake helper used to flag an empty or invalid input field.
 */
package com.melrolin.changething.util;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {

    /**
     * 左右晃动
     */
    public static void shakeAnimation(View view) {
        // Moves between 0 and 10 px on X. CycleInterpolator(5) makes it swing five times within
        // 500 ms and end back at rest.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
