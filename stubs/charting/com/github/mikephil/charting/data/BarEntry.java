// A small stand-in for the chart library, which no registry serves.
package com.github.mikephil.charting.data;

/**
 * One bar: its value and the row it is drawn in.
 */
public class BarEntry {

    private float val;
    private int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
