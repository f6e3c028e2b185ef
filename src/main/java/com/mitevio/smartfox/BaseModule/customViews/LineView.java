/*
 * Draws one 10-pixel anti-aliased stroke across the view, in a colour read once at construction
 * from the view's background.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

	int color;
	Paint paint;
	public LineView(Context context) {
		super(context);
		init();
	}
	
	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The colour comes from the background only when that background is a plain colour
		// drawable, such as a colour set in XML before init runs; otherwise it keeps this value.
		color = 0x000000;
		Drawable background = this.getBackground();
		if (background instanceof ColorDrawable)
			color = ((ColorDrawable)background).getColor();
	}
	
	private void drawInside(Canvas canvas) {
		
		// A new Paint is built on every draw, and each one uses the colour read in init.
		paint = new Paint();
        paint.setAntiAlias(true);

		paint.setColor(color);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);
        
		// The line runs from the top-left to the bottom-right corner.
		canvas.drawLine(0, 0, this.getWidth(), this.getHeight(), paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawInside(canvas);
	}

}
