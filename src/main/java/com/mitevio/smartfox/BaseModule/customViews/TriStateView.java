/*
 * Label with a state icon that cycles through off, manual and automatic when the whole view is
 * tapped, but only after setClickEnabled(true). init inflates the label and the icon, applies the
 * optional text and icon attributes, then starts in OFF and draws the matching icon. Each enabled
 * tap advances the state and redraws. No listener is told, so callers read the result through
 * getState.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitevio.smartfox.R;

public class TriStateView extends RelativeLayout {

    public void setClickEnabled(boolean clickEnabled) {
        isClickEnabled = clickEnabled;
    }

    /**
     * False by default, so taps do nothing until it is enabled.
     */
    private boolean isClickEnabled = false;
    private TextViewPlus textState;
    private ImageView imageState;

    private static final String OFF = "0";
    private static final String MANUAL = "M";
    private static final String AUTOMATIC = "A";
    private String state;


    private Context context;

    public TriStateView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public TriStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public TriStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_tristate_view, this);

        textState = findViewById(R.id.textTristate);
        imageState = findViewById(R.id.imageTristate);


        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriStateView);

            String text = typedArray.getString(R.styleable.TriStateView_textTriState);
            Drawable icon = typedArray.getDrawable(R.styleable.TriStateView_drawableTriState);

            textState.setText(text);
            imageState.setImageDrawable(icon);
        }

        // Set after the attribute block, so on creation the OFF icon replaces any drawableTriState
        // icon.
        state = OFF;
        updateBtn();

        // The flag is read on each click, as setClickEnabled can only be called after init.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClickEnabled)
                    return;
                // The cycle runs OFF to MANUAL to AUTOMATIC and back to OFF. Any other value
                // matches no case and keeps its state.
                switch (state) {
                    case OFF:
                        state = MANUAL;
                        break;
                    case MANUAL:
                        state = AUTOMATIC;
                        break;
                    case AUTOMATIC:
                        state = OFF;

                        break;
                }
                updateBtn();
            }
        });


    }

    private void updateBtn() {
        // An unknown state keeps this default and is drawn as off.
        int image = R.drawable.ic_radio_off;
        switch (state) {
            case OFF:
                image = R.drawable.ic_radio_off;
                break;
            case MANUAL:
                image = R.drawable.ic_radio_manual;
                break;
            case AUTOMATIC:
                image = R.drawable.ic_radio_automatic;
                break;
        }
        imageState.setImageResource(image);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child is first placed over the bounds this view received, then RelativeLayout's own
        // pass lays the children out again by their rules.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public String getState() {
        return state;
    }

    /**
     * state must not be null. Upper-casing lets "m" or "a" match MANUAL or AUTOMATIC, and "0"
     * stays as it is.
     */
    public void setState(String state) {
        this.state = state.toUpperCase();
        updateBtn();
    }


    public void setText(String text) {
        textState.setText(text);
    }
}
