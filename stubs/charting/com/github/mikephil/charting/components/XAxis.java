// A small stand-in for the chart library, which no registry serves.
package com.github.mikephil.charting.components;

/**
 * The label axis. This stand-in draws no axis labels.
 */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        // No labels are drawn, so there is nothing to place.
    }
}
