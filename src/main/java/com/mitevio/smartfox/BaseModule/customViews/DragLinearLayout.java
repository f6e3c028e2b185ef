package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A LinearLayout of dashboard rows that lives inside a ScrollView; the scroll view it is told about
 * is the one that holds it.
 */
public class DragLinearLayout extends LinearLayout {

    private ScrollView containerScrollView;

    public DragLinearLayout(Context context) {
        super(context);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }
}
