/*
 * Stand-in for the seek bar library of the boiler dialog (not served by any registry), written
 * from the app's call sites: a platform SeekBar from 0 to 100 that also takes a float progress.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class IndicatorSeekBar extends AppCompatSeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rounded to the nearest whole step. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
