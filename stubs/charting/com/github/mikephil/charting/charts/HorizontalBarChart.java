// A small stand-in for the chart library, which no registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws one horizontal bar per entry, one row per label, from the left axis minimum to the entry's
 * value, in the data set's colours, with the value written at the end of the bar.
 */
public class HorizontalBarChart extends View {

    private BarData data;
    private String description = "";
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;
    private XAxis xAxis = new XAxis();
    private AxisBase axisLeft = new AxisBase();
    private AxisBase axisRight = new AxisBase();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DecimalFormat valueFormat = new DecimalFormat("0.#");

    /**
     * Only the layout-inflation constructor is offered; the library's charts also have
     * constructors taking just a Context, or a Context, attributes and a style.
     */
    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * True writes each value just past its bar, false writes it inside the bar's end.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        // This stand-in does not zoom.
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        // This stand-in reacts to no touch.
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisLeft() {
        return axisLeft;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    /**
     * The largest value shown, or the left axis minimum when that is larger or there is no data.
     */
    public float getYChartMax() {
        float max = axisLeft.getAxisMinValue();
        if (data != null) {
            List<BarEntry> entries = data.getDataSet().getYVals();
            for (int i = 0; i < entries.size(); i++) {
                max = Math.max(max, entries.get(i).getVal());
            }
        }
        return max;
    }

    public float getYChartMin() {
        return axisLeft.getAxisMinValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height, paint);
        }
        if (data != null && data.getXValCount() > 0) {
            BarDataSet set = data.getDataSet();
            List<BarEntry> entries = set.getYVals();
            float min = getYChartMin();
            float range = getYChartMax() - min;
            float rowHeight = height / data.getXValCount();
            paint.setTextSize(rowHeight * 0.4f);
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float top = getPaddingTop() + entry.getXIndex() * rowHeight + rowHeight * 0.15f;
                float bottom = top + rowHeight * 0.7f;
                float right = getPaddingLeft();
                if (range > 0) {
                    right += width * (entry.getVal() - min) / range;
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(getPaddingLeft(), top, right, bottom, paint);

                String value = valueFormat.format(entry.getVal());
                float textX;
                if (drawValueAboveBar) {
                    textX = right + 4;
                } else {
                    textX = Math.max(getPaddingLeft() + 4, right - paint.measureText(value) - 4);
                }
                paint.setColor(set.getValueTextColor());
                canvas.drawText(value, textX, (top + bottom) / 2 + paint.getTextSize() / 3, paint);
            }
        }
        if (description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(getResources().getDisplayMetrics().density * 12);
            canvas.drawText(description, getPaddingLeft() + width - paint.measureText(description),
                    getPaddingTop() + height - 4, paint);
        }
    }
}
