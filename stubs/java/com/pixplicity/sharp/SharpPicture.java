/*
 * Stand-in for the SVG drawing library the app uses for its weather icons (not served by any
 * registry), written from the app's call sites; the drawing itself is done by androidsvg.
 */
package com.pixplicity.sharp;

import android.graphics.Picture;
import android.graphics.RectF;
import android.view.View;

/** A recorded SVG document. */
public class SharpPicture {

    private final Picture picture;
    private final RectF bounds;

    SharpPicture(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    /** A drawable of the picture for the given view (software drawn, as pictures need). */
    public SharpDrawable getDrawable(View view) {
        if (view != null) view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return new SharpDrawable(picture, bounds);
    }
}
