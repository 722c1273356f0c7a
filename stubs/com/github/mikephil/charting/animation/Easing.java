/*
 * Stand-in for MPAndroidChart's Easing (not served): names the easing the app passes to
 * animateY, which the stand-in chart does not animate.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
