package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mitevio.smartfox.R;

/**
 * The font asset that the TextViewPlus font_asset attribute names, loaded as TextViewPluss does,
 * for the app's own edit fields, buttons and check boxes.
 */
final class CustomFont {

    private CustomFont() {
    }

    /** The asset path the attributes name, or null. */
    static String asset(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String asset = ta.getString(R.styleable.TextViewPlus_font_asset);
        ta.recycle();
        return asset;
    }

    /** Sets the asset's typeface; returns false and keeps the current one if loading throws. */
    static boolean apply(TextView view, Context ctx, String asset) {
        try {
            view.setTypeface(Typeface.createFromAsset(ctx.getAssets(), asset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
