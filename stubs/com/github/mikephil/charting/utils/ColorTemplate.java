/*
 * Stand-in for MPAndroidChart's ColorTemplate (not served): five opaque colour sets for the
 * slices. The colours are this stand-in's own choice.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFC0E8A0, 0xFFFFF0A0, 0xFFFFD0A0, 0xFFA0D8F0, 0xFFFFB0B0
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFD83060, 0xFFF08020, 0xFFF8D030, 0xFF60B040, 0xFF3090C0
    };
    public static final int[] COLORFUL_COLORS = {
            0xFFC03030, 0xFFE0A000, 0xFF30A060, 0xFF3060C0, 0xFF9040A0
    };
    public static final int[] LIBERTY_COLORS = {
            0xFFD0F0F0, 0xFFA0D0D0, 0xFF80B0B0, 0xFF507878, 0xFF204848
    };
    public static final int[] PASTEL_COLORS = {
            0xFF80A0C0, 0xFFC0A080, 0xFFA0C080, 0xFFC080A0, 0xFF90B0B0
    };
}
