// A small stand-in for the chart library, which no registry serves.
package com.github.mikephil.charting.components;

/**
 * A value axis. Its minimum is where the bars start.
 */
public class AxisBase {

    private float axisMinValue = 0f;

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }
}
