/*
 * Stand-in for MPAndroidChart's PieDataSet (not served): the slice values and the colours the
 * stand-in PieChart draws them in, cycling when there are more slices than colours. The label is
 * not drawn.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** Not drawn by the stand-in chart. */
    public void setSliceSpace(float space) {
    }

    /** Not drawn by the stand-in chart: slices are never selected. */
    public void setSelectionShift(float shift) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors != null ? colors : new ArrayList<Integer>();
    }

    public List<Integer> getColors() {
        return colors;
    }
}
