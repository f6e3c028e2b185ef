/*
 * Text view that takes its typeface from an asset path given by the font_asset attribute of the
 * TextViewPlus styleable. The constructors that take attributes load the font at creation. The
 * one-argument constructor applies none, so callers must use setCustomFont.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mitevio.smartfox.R;

public class TextViewPluss extends AppCompatTextView {

    Context context;


    public TextViewPluss(Context context) {
        super(context);
        this.context = context;
    }

    public TextViewPluss(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomFont(context, attrs);
    }

    public TextViewPluss(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setCustomFont(context, attrs);
    }

    /**
     * Reads the asset path, hands it to the public overload, and recycles the array only after
     * that read.
     */
    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = ta.getString(R.styleable.TextViewPlus_font_asset);
        setCustomFont(ctx, customFont);
        ta.recycle();
    }

    /**
     * Any exception while loading the asset returns false and keeps the current typeface.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
