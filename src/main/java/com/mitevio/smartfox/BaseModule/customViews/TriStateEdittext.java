/*
 * Edit field paired with a state icon that the user taps to switch between an off and a manual
 * state. init inflates both children, applies the optional text and icon attributes, then starts
 * in OFF and draws the matching icon. Each tap changes the state, tells the listener if one is
 * set, and then redraws. setState can set any state, including automatic, and the field's text and
 * enabled flag are handled apart from the state.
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

public class TriStateEdittext extends RelativeLayout {

    public void setOnClickResponseListener(onClickResponseListener onClickResponseListener) {
        this.onClickResponseListener = onClickResponseListener;
    }

    /**
     * Optional; while it is null, taps only change the state and the icon.
     */
    onClickResponseListener onClickResponseListener;

    private EditText editText;
    private ImageView imageState;

    /**
     * State codes returned by getState and passed to the listener; setState upper-cases its input
     * before it is compared against them.
     */
    private static final String OFF = "0";
    private static final String MANUAL = "M";
    private static final String AUTOMATIC = "A";
    private String state;


    private Context context;

    public TriStateEdittext(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public TriStateEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public TriStateEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_tristate_edit, this);

        editText = findViewById(R.id.editTristate);
        imageState = findViewById(R.id.imageTristate);


        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TriStateView);

            String text = typedArray.getString(R.styleable.TriStateView_textTriState);
            Drawable icon = typedArray.getDrawable(R.styleable.TriStateView_drawableTriState);

            editText.setText(text);
            imageState.setImageDrawable(icon);
        }

        // Set after the attribute block, so on creation the OFF icon replaces any drawableTriState
        // icon.
        state = OFF;
        updateBtn();

        imageState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps swap OFF and MANUAL, while AUTOMATIC stays AUTOMATIC, so only setState
                // moves it out. Any other value matches no case and is kept.
                switch (state) {
                    case OFF:
                        state = MANUAL;
                        break;
                    case MANUAL:
                        state = OFF;
                        break;
                    case AUTOMATIC:
                        state = AUTOMATIC;

                        break;
                }

                // The listener receives the new state before the icon is redrawn.
                if (onClickResponseListener != null)
                    onClickResponseListener.onClick(TriStateEdittext.this, state);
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
        // Each child is first placed over the bounds this view received. RelativeLayout's own pass
        // then runs and lays the children out again by their layout rules.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public String getState() {
        return state;
    }

    /**
     * state must not be null. Upper-casing lets "m" or "a" match MANUAL or AUTOMATIC, while "0" is
     * unchanged.
     */
    public void setState(String state) {
        this.state = state.toUpperCase();
        updateBtn();
    }


    public void setText(String text) {
        editText.setText(text);
    }


    /**
     * Flips only the edit field's enabled flag; the icon still takes taps.
     */
    public void toggleEditState() {
        if (editText.isEnabled())
            editText.setEnabled(false);
        else
            editText.setEnabled(true);
    }

    /**
     * Applies to the edit field alone. The container's own enabled flag is not changed, and icon
     * taps still work.
     */
    public void setEnabled(boolean isEnable) {
        editText.setEnabled(isEnable);
    }


    /**
     * Returns the field's text with surrounding whitespace removed, so " 12 " gives "12".
     */
    public String getRelayText() {
        return editText.getText().toString().trim();
    }


    public interface onClickResponseListener {
        void onClick(TriStateEdittext triStateView, String status);
    }


}
