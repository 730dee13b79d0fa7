/*
 * Stand-in for the chart library's pie chart (MPAndroidChart is not served here): only what
 * UsagePackageDetailFragment calls. A plain View that keeps its PieData and draws it: one slice
 * per entry, clockwise from the top, its sweep the entry's share of the sum and its colour the data
 * set's colour at that index; then the optional hole and transparent circle, the values (as
 * percentages when asked), the entry labels, the description and the legend, each as set.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * A plain View in this stub that draws only what its fields hold; MPAndroidChart's PieChart
 * derives from its chart base classes and also rotates on touch, highlights tapped slices and
 * animates.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12f * density;
        float sum = data == null ? 0f : data.getYValueSum();
        if (sum <= 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // This stub writes its own fixed grey text both when there is no data and when the
            // values sum to zero or less, whereas MPAndroidChart draws its configurable no-data
            // text when no data is set.
            canvas.drawText("Grafik verisi yok", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float legendHeight = legend.isEnabled() ? textSize * 2f : 0f;
        float radius = Math.max(0f, Math.min(getWidth(), getHeight() - legendHeight) / 2f - 4f * density);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendHeight) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.FILL);
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / sum * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }

        if (drawHole && transparentCircleRadius > holeRadius) {
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        }
        if (drawHole && holeRadius > 0f) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        // Values and entry labels sit halfway between the hole's edge and the pie's edge.
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float textRadius = (inner + radius) / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / sum * 360f;
            double mid = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(mid));
            float y = cy + (float) (textRadius * Math.sin(mid));
            if (data.isDrawValuesEnabled()) {
                float value = usePercentValues ? e.getValue() / sum * 100f : e.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * density);
                canvas.drawText(data.getValueFormatter().getFormattedValue(value), x, y, paint);
                y += paint.getTextSize();
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(textSize);
                canvas.drawText(e.getLabel(), x, y, paint);
            }
            start += sweep;
        }

        paint.setTextSize(textSize);
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float x = 4f * density;
            float y = getHeight() - textSize * 0.5f;
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, y - textSize, x + textSize, y, paint);
                x += textSize * 1.5f;
                String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
                paint.setColor(Color.BLACK);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + textSize;
            }
        }
        // The description text in this stub is always empty, so nothing is drawn here;
        // MPAndroidChart's default description reads "Description Label" and is drawn unless it is
        // disabled or changed.
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), getWidth() - 4f * density, getHeight() - 4f * density, paint);
        }
    }
}
