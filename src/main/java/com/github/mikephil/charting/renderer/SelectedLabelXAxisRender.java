/*
 * Draws x-axis labels for a chart, showing one chosen label in bold with highlight text and the
 * rest in the default typeface, with every label string supplied by a pluggable
 * AxisLabelFormatter. drawLabels converts the axis entry values to pixels through the transformer,
 * counts only the positions that fall inside the viewport's horizontal bounds, and compares that
 * running count with selectedLabelIndex. The selected index is therefore relative to the first
 * visible label, not to the axis entry array. The three-argument constructor sets -1, which
 * matches no label, so every label is drawn as normal text.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class SelectedLabelXAxisRender extends XAxisRenderer {
    int selectedLabelIndex;
    /**
     * With no formatter set, both getNormalText and getHighlightText return an empty string, so no
     * label text is drawn.
     */
    AxisLabelFormatter xAxisLabelFormatter;

    public int getSelectedLabelIndex() {
        return selectedLabelIndex;
    }

    public void setSelectedLabelIndex(int selectedLabelIndex) {
        this.selectedLabelIndex = selectedLabelIndex;
    }

    public AxisLabelFormatter getxAxisLabelFormatter() {
        return xAxisLabelFormatter;
    }

    public void setxAxisLabelFormatter(AxisLabelFormatter xAxisLabelFormatter) {
        this.xAxisLabelFormatter = xAxisLabelFormatter;
    }

    public SelectedLabelXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        selectedLabelIndex = -1;
    }

    public SelectedLabelXAxisRender(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, int selectedLabelIndex) {
        super(viewPortHandler, xAxis, trans);
        this.selectedLabelIndex = selectedLabelIndex;
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        Log.w("mXAxis.mEntryCount", "" + mXAxis.mEntryCount);
        // pointValuesToPixel works on interleaved x,y pairs, so the array holds two slots per
        // entry. Only the even (x) slots are filled and the y slots stay 0.
        float[] positions = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {
            // only fill x values
            if (centeringEnabled) {
                // With centering on, labels sit at the centered positions between entries rather
                // than on the entries themselves.
                positions[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = mXAxis.mEntries[i / 2];
            }
        }

        // Converts the array in place, so positions now hold pixel x coordinates.
        mTrans.pointValuesToPixel(positions);
        // Counts only in-bounds labels. For example, if entries 0 and 1 lie left of the viewport,
        // entry 2 is the first visible label and is compared as index 0.
        int xIndex = 0;
        for (int i = 0; i < positions.length; i += 2) {
            int selectedLabelIndex = this.selectedLabelIndex;
            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {
                String label = "";
                xIndex++;
                Log.w("xIndex", "" + (xIndex - 1));
                if (selectedLabelIndex == (xIndex - 1)) {
                    Log.w("xIndexsel", "" + selectedLabelIndex);
                    // The typeface is set on the shared label paint before the width is measured
                    // below, so the clipping adjustments use the bold width for the selected
                    // label.
                    mAxisLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    label = getHighlightText(selectedLabelIndex);
                } else {
                    mAxisLabelPaint.setTypeface(Typeface.DEFAULT);
                    label = getNormalText((xIndex - 1));
                }
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i / 2 == mXAxis.mEntryCount - 1 && mXAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }

                drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
            }
        }
    }


    private String getText(int pos) {
        return "" + pos;
    }

    /**
     * Returns the formatter's normal text, or an empty string when there is no formatter or it
     * returns null.
     */
    private String getNormalText(int index) {
        if (xAxisLabelFormatter != null) {
            String text = xAxisLabelFormatter.getNormalText(this, index);
            if (text != null) {
                return text;
            }
        }
        return "";
    }

    /**
     * Same fallback as getNormalText, but asks the formatter for the highlighted variant of the
     * label.
     */
    private String getHighlightText(int index) {
        if (xAxisLabelFormatter != null) {
            String text = xAxisLabelFormatter.getHighlightText(this, index);
            if (text != null) {
                return text;
            }
        }
        return "";
    }

    /**
     * Implementations receive this renderer and the visible-label index counted in drawLabels, not
     * the axis entry index.
     */
    public interface AxisLabelFormatter {
        String getNormalText(SelectedLabelXAxisRender xAxisRender, int index);

        String getHighlightText(SelectedLabelXAxisRender xAxisRender, int index);
    }
}
