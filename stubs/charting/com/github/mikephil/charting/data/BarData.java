// A small stand-in for the chart library, which no registry serves.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A data set with the labels of its rows. The chart has one row per label. Only the number of
 * labels is kept, so a caller that later refills the same list does not change this chart.
 */
public class BarData {

    private int xValCount;
    private BarDataSet dataSet;

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xValCount = xVals.size();
        this.dataSet = dataSet;
    }

    public int getXValCount() {
        return xValCount;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }
}
