package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.mitevio.smartfox.R;

/**
 * An autocomplete field with the font asset named by the TextViewPlus font_asset attribute, as
 * TextViewPluss.
 */
public class AutocompleteTextView extends AppCompatAutoCompleteTextView {

    public AutocompleteTextView(Context context) {
        super(context);
    }

    public AutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public AutocompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = ta.getString(R.styleable.TextViewPlus_font_asset);
        ta.recycle();
        if (customFont == null) return;
        try {
            setTypeface(Typeface.createFromAsset(ctx.getAssets(), customFont));
        } catch (Exception e) {
            // a missing font keeps the default typeface
        }
    }
}
