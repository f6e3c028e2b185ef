/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. The x axis: its range, label positions (centred ones between two positions when
 * asked), line colour and label settings.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxis extends AxisBase {

    public enum XAxisPosition {BOTTOM}

    public float[] mCenteredEntries = new float[0];
    private boolean centerAxisLabels, avoidFirstLastClipping;
    private int axisLineColor = Color.GRAY;
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public void setAxisMaximum(float max) {
        customMax = max;
    }

    /** count positions from minimum to maximum when force is set. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getLabelRotationAngle() {
        return 0f;
    }

    @Override
    protected void computeEntries() {
        super.computeEntries();
        // a centred label sits halfway to the next position
        mCenteredEntries = new float[mEntryCount];
        float half = mEntryCount > 1 ? (mEntries[1] - mEntries[0]) / 2 : (mAxisMaximum - mAxisMinimum) / 2;
        for (int i = 0; i < mEntryCount; i++) mCenteredEntries[i] = mEntries[i] + half;
    }

    /** Draws the axis line along the bottom of the drawing area. */
    public void drawAxisLine(Canvas c, ViewPortHandler viewPort) {
        Paint paint = new Paint();
        paint.setColor(axisLineColor);
        c.drawLine(viewPort.contentLeft(), viewPort.contentBottom(), viewPort.contentRight(), viewPort.contentBottom(), paint);
    }
}
