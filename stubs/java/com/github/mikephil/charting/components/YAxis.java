/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. A value axis: its range (with room above and below the data), grid lines, zero line
 * and labels at round steps.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxis extends AxisBase {

    public enum AxisDependency {LEFT}

    private boolean enabled = true, drawLabels = true, drawAxisLine = true, drawZeroLine;
    private float spaceTop = 10f, spaceBottom = 10f, xOffset = 5f, zeroLineWidth = 1f;
    private int gridColor = Color.LTGRAY, zeroLineColor = Color.GRAY;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** Room above the data, in percent of its range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /** Room below the data (unless a minimum is set), in percent of its range. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** Gap between the labels and the drawing area, in dp. */
    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** This axis draws no limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    /** In dp. */
    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }

    @Override
    public void computeAxis(float dataMin, float dataMax) {
        float range = Math.max(dataMax - dataMin, 1f);
        float min = Float.isNaN(customMin) ? dataMin - range * spaceBottom / 100 : customMin;
        super.computeAxis(min, Math.max(dataMax, min) + range * spaceTop / 100);
    }

    /** The room the labels take left of the drawing area: the widest label and the gap, in px. */
    public float requiredWidth() {
        if (!enabled || !drawLabels) return 0;
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        applyLabelStyle(label);
        float widest = 0;
        for (int i = 0; i < mEntryCount; i++) widest = Math.max(widest, label.measureText(formatLabel(mEntries[i])));
        return widest + Utils.dp(xOffset);
    }

    /** Grid lines, zero line, axis line and labels of this axis, left of the drawing area. */
    public void draw(Canvas c, Transformer trans, ViewPortHandler viewPort) {
        if (!enabled) return;
        Paint line = new Paint();
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        applyLabelStyle(label);
        label.setTextAlign(Paint.Align.RIGHT);
        float[] pts = new float[mEntryCount * 2];
        for (int i = 0; i < mEntryCount; i++) pts[i * 2 + 1] = mEntries[i];
        trans.pointValuesToPixel(pts);
        line.setColor(gridColor);
        for (int i = 0; i < mEntryCount; i++) {
            float y = pts[i * 2 + 1];
            if (drawGridLines) c.drawLine(viewPort.contentLeft(), y, viewPort.contentRight(), y, line);
            if (drawLabels) c.drawText(formatLabel(mEntries[i]), viewPort.contentLeft() - Utils.dp(xOffset), y, label);
        }
        if (drawZeroLine && mAxisMinimum <= 0 && mAxisMaximum >= 0) {
            float[] zero = {0f, 0f};
            trans.pointValuesToPixel(zero);
            line.setColor(zeroLineColor);
            line.setStrokeWidth(Utils.dp(zeroLineWidth));
            c.drawLine(viewPort.contentLeft(), zero[1], viewPort.contentRight(), zero[1], line);
        }
        if (drawAxisLine) {
            line.setColor(Color.GRAY);
            line.setStrokeWidth(0);
            c.drawLine(viewPort.contentLeft(), viewPort.contentTop(), viewPort.contentLeft(), viewPort.contentBottom(), line);
        }
    }
}
