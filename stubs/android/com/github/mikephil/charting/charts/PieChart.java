// Stand-in for MPAndroidChart's PieChart: holds the entries the app gives and draws plain slices, a centre text and a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private String centerText = "";
    private int centerTextColor = Color.BLACK;
    private boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Legend getLegend() {
        return legend;
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Object description) {
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /**
     * Ignored in this stub; the library limits the centre text to that share of the hole's radius.
     */
    public void setCenterTextRadiusPercent(float percent) {
    }

    public void setDrawSliceText(boolean draw) {
        drawEntryLabels = draw;
    }

    public void setDrawEntryLabels(boolean draw) {
        drawEntryLabels = draw;
    }

    /**
     * Ignored here; no markers are ever drawn.
     */
    public void setDrawMarkers(boolean draw) {
    }

    /**
     * Redraws at once, where the library animates the slices in over the given milliseconds.
     */
    public void animateX(int millis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density, line = 16 * density;
        List<PieEntry> entries = data == null ? java.util.Collections.<PieEntry>emptyList() : data.getDataSet().getEntries();
        float legendH = legend.isEnabled() ? entries.size() * line : 0;
        float r = Math.min(getWidth(), getHeight() - legendH) * 0.45f, cx = getWidth() / 2f, cy = (getHeight() - legendH) / 2f;
        if (r <= 0) return;
        float total = 0;
        for (PieEntry e : entries) total += e.getValue();
        if (total > 0) {
            PieDataSet set = data.getDataSet();
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            float angle = -90;
            for (int i = 0; i < entries.size(); i++) {
                PieEntry e = entries.get(i);
                float sweep = e.getValue() / total * 360;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                if (e.getValue() > 0) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    float tx = cx + (float) Math.cos(mid) * r * 0.75f, ty = cy + (float) Math.sin(mid) * r * 0.75f;
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(set.getValueTextSize() * density);
                    float v = e.getValue();
                    canvas.drawText((v == (int) v ? String.valueOf((int) v) : String.format("%.1f", v))
                            + (drawEntryLabels ? " " + e.getLabel() : ""), tx, ty, paint);
                }
                angle += sweep;
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * 0.5f, paint);
        paint.setColor(centerTextColor);
        paint.setTextSize(14 * density);
        canvas.drawText(centerText, cx, cy + 5 * density, paint);
        if (legendH == 0) return;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(12 * density);
        for (int i = 0; i < entries.size(); i++) {
            float y = getHeight() - legendH + i * line;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawRect(4 * density, y + 3 * density, 14 * density, y + 13 * density, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(entries.get(i).getLabel(), 20 * density, y + 12 * density, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }
}
