package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mitevio.smartfox.R;

/**
 * An edit field with the font asset named by the TextViewPlus font_asset attribute, as TextViewPluss.
 */
public class EditText extends AppCompatEditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = ta.getString(R.styleable.TextViewPlus_font_asset);
        ta.recycle();
        if (customFont != null) setCustomFont(ctx, customFont);
    }

    /**
     * Returns false and keeps the current typeface if loading the asset throws.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        try {
            setTypeface(Typeface.createFromAsset(ctx.getAssets(), asset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
