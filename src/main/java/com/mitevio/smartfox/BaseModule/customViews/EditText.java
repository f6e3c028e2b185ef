/*
 * An edit field whose typeface is the font asset named by the TextViewPlus font_asset attribute;
 * the constructors given attributes apply it after the superclass constructor.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field with the font asset named by the TextViewPlus font_asset attribute, as TextViewPluss.
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, CustomFont.asset(context, attrs));
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so the asset's typeface replaces the one the style set; a failed load
        // leaves that typeface in place.
        setCustomFont(context, CustomFont.asset(context, attrs));
    }

    public boolean setCustomFont(Context ctx, String asset) {
        return CustomFont.apply(this, ctx, asset);
    }
}
