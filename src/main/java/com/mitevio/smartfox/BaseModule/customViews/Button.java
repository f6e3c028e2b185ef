/*
 * A button that takes its typeface from the font asset the TextViewPlus font_asset attribute
 * names; the constructors given attributes read that name and apply it after the superclass sets
 * up the view.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button with the font asset named by the TextViewPlus font_asset attribute, as TextViewPluss.
 */
public class Button extends AppCompatButton {

    /**
     * With no attributes no asset is named, so the default typeface stays.
     */
    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, CustomFont.asset(context, attrs));
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, CustomFont.asset(context, attrs));
    }

    public boolean setCustomFont(Context ctx, String asset) {
        return CustomFont.apply(this, ctx, asset);
    }
}
