/*
 * Stand-in for MPAndroidChart's Highlight (not served): only the type PieChart.highlightValues
 * takes; the stand-in chart never highlights a slice.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
