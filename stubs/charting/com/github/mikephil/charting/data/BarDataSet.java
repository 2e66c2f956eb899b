// A small stand-in for the chart library, which no registry serves.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The bars of a chart with their colours. Bar i takes colour i, starting again from the first
 * colour when there are more bars than colours.
 */
public class BarDataSet {

    private List<BarEntry> yVals;
    private int[] colors = new int[] {Color.GRAY};
    private int valueTextColor = Color.BLACK;

    /**
     * This stand-in draws no legend, so the label is not kept.
     */
    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
