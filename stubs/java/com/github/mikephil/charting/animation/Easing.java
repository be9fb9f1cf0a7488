/*
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting), which no registry serves:
 * animation.Easing, with the easing option the app names.
 */
package com.github.mikephil.charting.animation;

/**
 * Easing curves a chart animation can follow.
 */
public class Easing {

    /**
     * Named easing curves.
     */
    public enum EasingOption {
        EaseInOutQuad
    }
}
