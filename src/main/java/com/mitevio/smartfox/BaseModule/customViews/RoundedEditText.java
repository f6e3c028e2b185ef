/*
 * Gives an edit field a rounded background, fixed padding and a font loaded from assets. The font
 * path comes from the same font_asset attribute that TextViewPlus reads.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mitevio.smartfox.R;

public class RoundedEditText extends EditText implements View.OnFocusChangeListener {


    Context context;

    /**
     * Built without attributes, this view gets none of the background, padding or font.
     */
    public RoundedEditText(Context context) {
        super(context);
    }

    public RoundedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setCustomFont(context, attrs);
    }

    public RoundedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setCustomFont(context, attrs);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        setBackgroundResource(R.drawable.bg_edit_red_round);
        // The padding values are in pixels, so the inset does not scale with screen density.
        setPadding(28, 15,28,15);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TextViewPlus);
        String customFont = typedArray.getString(R.styleable.TextViewPlus_font_asset);
        setCustomFont(context,customFont);
        typedArray.recycle();
    }

    @Override
    public boolean setCustomFont(Context context, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), asset);

        } catch (Exception e) {
            return false;
        }

        setTypeface(tf);
        return true;
    }

}
