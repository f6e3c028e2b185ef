/*
 * Sets the font when the view is built from layout attributes. A failed font load leaves the
 * widget's default typeface.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An autocomplete field with the font asset named by the TextViewPlus font_asset attribute, as
 * TextViewPluss.
 */
public class AutocompleteTextView extends AppCompatAutoCompleteTextView {

    public AutocompleteTextView(Context context) {
        // Without attributes there is no font asset to read, so this view keeps its default
        // typeface.
        super(context);
    }

    public AutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFont.apply(this, context, CustomFont.asset(context, attrs));
    }

    public AutocompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CustomFont.apply(this, context, CustomFont.asset(context, attrs));
    }
}
