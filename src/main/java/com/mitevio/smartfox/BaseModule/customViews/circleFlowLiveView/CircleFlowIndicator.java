/*
 * Draws a row of dots for the bound ViewFlow and redraws on its callbacks. setViewFlow binds the
 * flow and resets to the first dot, onSwitched moves the filled dot, and onScrolled only triggers
 * a redraw. Size and positions come from a 3dp radius and the flow's page count, read at each
 * measure and draw.
 */
package com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewFlow, the dot of the shown page filled, the others outlined.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    /**
     * Index of the filled dot; it is not range-checked, so a position past the count fills no dot.
     */
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        active.setStyle(Paint.Style.FILL);
        active.setColor(Color.GRAY);
        inactive.setStyle(Paint.Style.STROKE);
        inactive.setColor(Color.GRAY);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        current = 0;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    /**
     * 3dp in pixels; at density 2 this is 6 px.
     */
    private float radius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        // Each dot gets a slot four radii wide, so 5 dots at r = 6 need 120 px plus padding; the
        // height is one diameter plus 2 px.
        int width = (int) (count * radius() * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius() * 2 + 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        float r = radius();
        // Centres the row and puts each dot mid-slot: width 200, 5 dots and r = 6 give (200 - 120)
        // / 2 + 12 = 52, then 76, 100, 124 and 148.
        float left = (getWidth() - count * r * 4) / 2 + r * 2;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(left + i * r * 4, getHeight() / 2f, r, i == current ? active : inactive);
    }
}
