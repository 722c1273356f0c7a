/*
 * Stand-in for MPAndroidChart's Entry (not served): one slice value (its x index is not used).
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }
}
