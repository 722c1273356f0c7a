/*
 * Stand-in for MPAndroidChart's ValueFormatter (not served): turns a slice value into the text
 * the stand-in PieChart writes on it.
 */
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
