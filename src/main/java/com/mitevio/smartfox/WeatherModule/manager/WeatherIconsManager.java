/*
 * Loads a map from weather icon codes to SVG file names out of a JSON asset and draws the matching
 * SVG into one ImageView. The constructor reads weather-icons/weather.json and fills the map
 * before either drawing method can be used. setWeatherIcon renders through the Sharp library,
 * recolors filled shapes light gray, and leaves the view unchanged for unknown codes.
 * setWeatherIconNew renders through AndroidSVG into a 100-pixel bitmap and falls back to
 * wi_sunrise.svg when the code is unknown or the file cannot be opened.
 */
package com.mitevio.smartfox.WeatherModule.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.widget.ImageView;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.R;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;
import com.pixplicity.sharp.SharpDrawable;
import com.pixplicity.sharp.SharpPicture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherIconsManager {
    Context context;
    ImageView imageView;
    private HashMap<String, String> weatherIconsMap;
    /**
     * Prefix for every asset path used here. The trailing slash lets file names be appended
     * directly.
     */
    public static final String FOLDER_NAME = "weather-icons/";

    public WeatherIconsManager(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        weatherIconsMap = new HashMap<>();
        initialiseWeatherMap();
    }

    /**
     * Reads the whole asset into memory as UTF-8. The buffer is sized by available() and filled
     * with a single read. Returns null on IOException.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream inputStream = context.getAssets().open(FOLDER_NAME + "weather.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Expects a JSON array of objects, and each key/value pair of every object becomes one map
     * entry. For example, [{"a":"x.svg"},{"b":"y.svg"}] yields two entries, and a key repeated
     * later overwrites the earlier value. A JSONException stops parsing but keeps the entries
     * already added.
     */
    private void initialiseWeatherMap() {
        JSONArray weatherMapArray = null;
        try {
            weatherMapArray = new JSONArray(loadJSONFromAsset());
            for (int i = 0; i < weatherMapArray.length(); i++) {
                JSONObject jsonObject = weatherMapArray.getJSONObject(i);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    weatherIconsMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the code is not in the map. Any exception thrown while loading or drawing
     * is caught and only printed.
     */
    public void setWeatherIcon(String iconString) {
        try {
            if (weatherIconsMap != null && weatherIconsMap.containsKey(iconString)) {
                Sharp sharp;
                try {
                    // If the mapped file cannot be opened or parsed, the sunrise asset is loaded
                    // instead.
                    sharp = Sharp.loadInputStream(context.getAssets().open(FOLDER_NAME + weatherIconsMap.get(iconString)));
                } catch (Exception e) {
                    e.printStackTrace();
                    sharp = Sharp.loadAsset(context.getAssets(), FOLDER_NAME + "wi_sunrise.svg");
                }
                sharp.setOnElementListener(new OnSvgElementListener() {
                    @Override
                    public void onSvgStart(Canvas canvas, RectF rectF) {
                        Logger.e("dcdd");
                    }

                    @Override
                    public void onSvgEnd(Canvas canvas, RectF rectF) {
                        Logger.e("dcdd");
                    }

                    @Override
                    public <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint elementPaint) {
                        // Only fill paints are recolored, so stroked outlines keep the colors
                        // defined in the SVG.
                        if (elementPaint != null && elementPaint.getStyle() == Paint.Style.FILL) {
                            elementPaint.setColor(Color.LTGRAY);
                        }
                        Logger.e("dcdd");
                        return element;
                    }

                    @Override
                    public <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint elementPaint) {

                    }
                });

                // The drawable is set on the ImageView only once Sharp reports the picture ready,
                // through this callback.
                sharp.getSharpPicture(new Sharp.PictureCallback() {
                    @Override
                    public void onPictureReady(SharpPicture picture) {
                        int dimens = context.getResources().getDimensionPixelSize(R.dimen.icon_size_weather);
                        SharpDrawable sharpDrawable = picture.getDrawable(imageView);
                        imageView.setImageDrawable(sharpDrawable);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setWeatherIconNew(String iconString) {
        try {
            // Default file used when the code has no entry in the map.
            String iconFileName = "wi_sunrise.svg";
            if (weatherIconsMap.containsKey(iconString)) {
                iconFileName = weatherIconsMap.get(iconString);
            }
            SVG svg = SVG.getFromInputStream(context.getAssets().open(FOLDER_NAME + iconFileName));
            setBitmap(100, svg);
        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                SVG svg = SVG.getFromInputStream(context.getAssets().open(FOLDER_NAME + "wi_sunrise.svg"));
                svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.FULLSCREEN);
                setBitmap(100, svg);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (SVGParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Renders the SVG onto a size×size ARGB bitmap pre-filled with white and sets it on the view.
     * The SCREEN filter with light gray brightens every pixel, so each channel ends at least as
     * light as the filter color.
     */
    private void setBitmap(int size, SVG svg) {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas aCanvas = new Canvas (bm);
        aCanvas.drawRGB(255,255,255);

        // Render our document onto our canvas
        svg.renderToCanvas(aCanvas);

        imageView.setImageBitmap(bm);
        imageView.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SCREEN);
    }
}
