/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. Draws the x labels below the drawing area, each centred on its position; the chart
 * draws its x labels through the renderer it was given (setXAxisRenderer).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The chart's x-label pass: styles the paint from the axis, then draws the labels. */
    public void renderAxisLabels(Canvas c) {
        mXAxis.applyLabelStyle(mAxisLabelPaint);
        drawLabels(c, mViewPortHandler.contentBottom() + mAxisLabelPaint.getTextSize() + Utils.dp(3), new MPPointF());
    }

    /** One label per axis position inside the drawing area, from the axis' formatter. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        boolean centered = mXAxis.isCenterAxisLabelsEnabled();
        float[] values = centered ? mXAxis.mCenteredEntries : mXAxis.mEntries;
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) positions[i] = values[i / 2];
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (!mViewPortHandler.isInBoundsX(x)) continue;
            String label = mXAxis.formatLabel(values[i / 2]);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                if (i / 2 == mXAxis.mEntryCount - 1 && x + width / 2 > mViewPortHandler.getChartWidth()) x -= width / 2;
                else if (i == 0) x += width / 2;
            }
            drawLabel(c, label, x, pos, anchor, mXAxis.getLabelRotationAngle());
        }
    }

    protected void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
        if (angleDegrees != 0f) {
            c.save();
            c.rotate(angleDegrees, x, y);
            c.drawText(label, x, y, mAxisLabelPaint);
            c.restore();
        } else {
            c.drawText(label, x, y, mAxisLabelPaint);
        }
    }
}
