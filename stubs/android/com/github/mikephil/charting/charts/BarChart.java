// Stand-in for MPAndroidChart's BarChart: draws the bars of the visible x range plainly, with values, limit lines and x labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Unlike the library's BarChart, this view has no touch scrolling, zooming or highlighting; only
 * moveViewToX moves the visible window.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float visibleRange, viewX = Float.NaN;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Ignored in this stub, while the library draws the description text on the chart.
     */
    public void setDescription(Object description) {
    }

    public void setDrawGridBackground(boolean draw) {
    }

    /**
     * Does nothing here; in the library it adds half a bar width to each end of the x range so the
     * outer bars show whole.
     */
    public void setFitBars(boolean fit) {
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleRange = range;
    }

    /**
     * Ignored here; the library uses it to limit how far the user can zoom in.
     */
    public void setVisibleXRangeMinimum(float range) {
    }

    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSet().getEntries().isEmpty()) return;
        List<BarEntry> entries = data.getDataSet().getEntries();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarEntry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            maxY = Math.max(maxY, e.getY());
        }
        for (LimitLine l : axisLeft.getLimitLines()) maxY = Math.max(maxY, l.getLimit());
        float yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? maxY * 1.1f : axisLeft.getAxisMaximum();
        if (yMax <= 0) yMax = 1;
        float range = visibleRange > 0 ? visibleRange : maxX - minX + 1;
        float start = Float.isNaN(viewX) ? minX : Math.max(minX, Math.min(viewX, maxX + 1 - range));
        float density = getResources().getDisplayMetrics().density;
        float labelSize = xAxis.getTextSize() * density, valueSize = data.getValueTextSize() * density;
        float plotTop = valueSize * 1.5f, plotBottom = getHeight() - labelSize * 2.6f;
        float slot = getWidth() / range, plotH = plotBottom - plotTop;

        for (BarEntry e : entries) {
            if (e.getX() < start || e.getX() >= start + range) continue;
            float cx = (e.getX() - start + 0.5f) * slot, half = slot * data.getBarWidth() / 2;
            float top = plotBottom - Math.min(e.getY(), yMax) / yMax * plotH;
            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(cx - half, top, cx + half, plotBottom, paint);
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(valueSize);
            float v = e.getY();
            canvas.drawText(v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v), cx, top - valueSize * 0.3f, paint);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(labelSize);
            String[] lines = xAxis.getValueFormatter().getFormattedValue(e.getX()).split("\n");
            for (int i = 0; i < lines.length && i < 2; i++)
                canvas.drawText(lines[i].trim(), cx, plotBottom + labelSize * (1.1f + 1.2f * i), paint);
        }
        if (xAxis.isDrawAxisLine()) {
            paint.setColor(xAxis.getTextColor());
            canvas.drawLine(0, plotBottom, getWidth(), plotBottom, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (LimitLine l : axisLeft.getLimitLines()) {
            float y = plotBottom - Math.min(l.getLimit(), yMax) / yMax * plotH;
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(2 * density);
            canvas.drawLine(0, y, getWidth(), y, paint);
            paint.setColor(l.getTextColor());
            canvas.drawText(l.getLabel(), getWidth() - 4 * density, y - 3 * density, paint);
        }
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
