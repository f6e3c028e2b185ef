/*
 * Stand-in for the SVG drawing library the app uses for its weather icons (not served by any
 * registry), written from the app's call sites; the drawing itself is done by androidsvg.
 */
package com.pixplicity.sharp;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an SVG document and records it into a picture. The element listener sees the whole
 * document as one element: onSvgElement gets a fill paint, and a colour it sets on that paint is
 * laid over everything the document fills.
 */
public class Sharp {

    public interface PictureCallback {
        void onPictureReady(SharpPicture picture);
    }

    private final SVG svg;
    private OnSvgElementListener listener;

    private Sharp(SVG svg) {
        this.svg = svg;
    }

    /** Reads and closes the stream; an unreadable document throws IllegalArgumentException. */
    public static Sharp loadInputStream(InputStream in) {
        try {
            return new Sharp(SVG.getFromInputStream(in));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Sharp loadAsset(AssetManager assets, String path) {
        try {
            return loadInputStream(assets.open(path));
        } catch (IOException e) {
            throw new IllegalArgumentException(path, e);
        }
    }

    public Sharp setOnElementListener(OnSvgElementListener listener) {
        this.listener = listener;
        return this;
    }

    /** Draws the document now and hands the picture to the callback. */
    public void getSharpPicture(PictureCallback callback) {
        RectF box = svg.getDocumentViewBox();
        float width = svg.getDocumentWidth() > 0 ? svg.getDocumentWidth() : box != null ? box.width() : 100;
        float height = svg.getDocumentHeight() > 0 ? svg.getDocumentHeight() : box != null ? box.height() : 100;
        RectF bounds = new RectF(0, 0, width, height);
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
        SVG element = svg;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        if (listener != null) {
            listener.onSvgStart(canvas, bounds);
            element = listener.onSvgElement(null, svg, bounds, canvas, bounds, paint);
        }
        if (element != null) {
            Paint layer = null;
            if (paint.getColor() != Color.TRANSPARENT) {
                layer = new Paint();
                layer.setColorFilter(new PorterDuffColorFilter(paint.getColor(), PorterDuff.Mode.SRC_IN));
            }
            canvas.saveLayer(bounds, layer);
            element.renderToCanvas(canvas);
            canvas.restore();
            if (listener != null) listener.onSvgElementDrawn(null, element, canvas, paint);
        }
        if (listener != null) listener.onSvgEnd(canvas, bounds);
        picture.endRecording();
        callback.onPictureReady(new SharpPicture(picture, bounds));
    }
}
