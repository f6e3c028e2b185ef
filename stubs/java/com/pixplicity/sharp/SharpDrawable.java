/*
 * Stand-in for the SVG drawing library the app uses for its weather icons (not served by any
 * registry), written from the app's call sites; the drawing itself is done by androidsvg.
 */
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

/** Draws a recorded SVG document scaled to the drawable's bounds. */
public class SharpDrawable extends PictureDrawable {

    private final RectF documentBounds;

    SharpDrawable(Picture picture, RectF documentBounds) {
        super(picture);
        this.documentBounds = documentBounds;
    }

    @Override
    public void draw(Canvas canvas) {
        if (getPicture() == null || documentBounds.width() <= 0 || documentBounds.height() <= 0) return;
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / documentBounds.width(), getBounds().height() / documentBounds.height());
        canvas.drawPicture(getPicture());
        canvas.restore();
    }
}
