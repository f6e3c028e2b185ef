/*
 * Compound view that shows a value text with a separate unit label beside it, both inflated from
 * one layout into this RelativeLayout. Each constructor stores the context and runs init, which
 * finds the two children. When XML attributes are given, init applies text, size, colour, font,
 * caps, line and link settings, then recycles the attribute array. The public setters forward to
 * one child or both: colour and font go to both, while text, size and links go to the value and
 * unit text and visibility go to the unit label.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.R;

public class TextViewPlus extends RelativeLayout {
    TextView textUnit;
    TextView textValue;
    Animation animFadein;

    /**
     * Context kept from the constructor; init reads the attributes and the colour resource through
     * it.
     */
    Context context;


    public TextViewPlus(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Loads the typeface from the app assets and applies it to both children. Any exception while
     * loading returns false and leaves both typefaces as they were.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(ctx.getAssets(), asset);
        } catch (Exception e) {
            return false;
        }

        textUnit.setTypeface(tf);
        textValue.setTypeface(tf);

        return true;
    }


    /**
     * Inflates the value and unit children and applies the TextViewPlus attributes, if any.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_textview_with_unit, this);

        // The children must be found before the attribute block, since every setting below writes
        // to them.
        textValue = findViewById(R.id.textValue);
        textUnit = findViewById(R.id.textUnit);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);

            // This local shadows the textValue field, so the view is reached as this.textValue for
            // the rest of the block.
            CharSequence textValue = typedArray.getText(R.styleable.TextViewPlus_textValue);

            //Enable Unit
            boolean enableUnit = typedArray.getBoolean(R.styleable.TextViewPlus_enableUnit, false);

            //Upper Case
            boolean isUpperTxtValue = typedArray.getBoolean(R.styleable.TextViewPlus_isUpperTxtValue, false);
            // Either caps flag turns on all caps for the value only; the unit keeps its own case.
            boolean isUpper = typedArray.getBoolean(R.styleable.TextViewPlus_isUpper, false);

            boolean singleLine = typedArray.getBoolean(R.styleable.TextViewPlus_singleLine, false);

            //Font
            String font_asset = typedArray.getString(R.styleable.TextViewPlus_font_asset);

            //Unit
            String unit = typedArray.getString(R.styleable.TextViewPlus_unit);

            //Gravity
            int gravity = typedArray.getInt(R.styleable.TextViewPlus_gravity, 0);
            int maxLines = typedArray.getInt(R.styleable.TextViewPlus_maxLines, -1);

            this.textValue.setGravity(gravity);

            // Defaults to the light grey resource when no colour attribute is set; the one colour
            // is applied to both value and unit.
            int colorTxt = typedArray.getColor(R.styleable.TextViewPlus_textColor, context.getResources().getColor(R.color.smartfox_light_grey));

            //TextSize
            float txtValueSize = typedArray.getDimensionPixelSize(R.styleable.TextViewPlus_texValueSize, 0);
            // The unit size defaults to half the value size, so a 30px value gives a 15px unit.
            // With no value size both are 0, and the size checks below keep the layout's own
            // sizes.
            float txtUnitSize = typedArray.getDimensionPixelSize(R.styleable.TextViewPlus_txtUnitSize, (int) (txtValueSize / 2));

            //Span
            int unitSpan = typedArray.getDimensionPixelSize(R.styleable.TextViewPlus_unitSpan, 5);

            //Padding
            textUnit.setPadding(0, 0, 0, (int) Utils.convertDpToPixel(unitSpan, context));

            //Set font
            setCustomFont(context, font_asset);

            // -1 marks an absent attribute and leaves the value's auto-link mask untouched.
            int autoLink = typedArray.getInt(R.styleable.TextViewPlus_autoLink, -1);

            if (autoLink != -1)
                this.textValue.setAutoLinkMask(autoLink);

            // singleLine is applied first so that a given maxLines can switch it off again and
            // take over; singleLine true with maxLines 3 ends as up to three lines.
            this.textValue.setSingleLine(singleLine);

            if (maxLines != -1) {
                this.textValue.setSingleLine(false);
                this.textValue.setMaxLines(maxLines);
            }

            //isUpper
            if (isUpperTxtValue || isUpper)
                this.textValue.setAllCaps(true);

            //Set textSize
            if (txtValueSize > 0)
                this.textValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtValueSize);

            if (txtUnitSize > 0)
                this.textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtUnitSize);


            this.textUnit.setText(unit);
            this.textUnit.setTextColor(colorTxt);
            this.textValue.setTextColor(colorTxt);
            this.textValue.setText(textValue);

            // The unit is hidden unless enableUnit is true. Without any attributes this block is
            // skipped, and the layout's visibility stays.
            if (!enableUnit)
                this.textUnit.setVisibility(GONE);

            typedArray.recycle();
        }
    }


    public void setEnableUnit(boolean enableUnit) {
        if (enableUnit) this.textUnit.setVisibility(VISIBLE);
        else this.textUnit.setVisibility(GONE);
    }


    public void setText(String text) {
        this.textValue.setText(text);
    }

    public void setText(Spanned text) {
        this.textValue.setText(text);
    }

    public void setTextWithUrl(Spanned text) {
        this.textValue.setText(text);
    }

    /**
     * TextView.setText(int) treats the argument as a string resource id, so this shows that
     * resource's text, not the number itself.
     */
    public void setText(int val) {
        this.textValue.setText(val);
    }

    public CharSequence getText() {
        return this.textValue.getText();
    }

    public CharSequence getUnit() {
        return this.textUnit.getText();
    }


    /**
     * Uses TextView's default unit, scaled pixels, and changes only the value, unlike the pixel
     * sizes set from attributes.
     */
    public void setTextSize(float size) {
        this.textValue.setTextSize(size);
    }

    public void setUnit(String unit) {
        this.textUnit.setText(unit);
    }

    public void setUnit(Spanned unit) {
        this.textUnit.setText(unit);
    }


    public void setTextColor(int color) {
        this.textUnit.setTextColor(color);
        this.textValue.setTextColor(color);
    }

    public void append(CharSequence text) {
        this.textValue.append(text);
    }

    /**
     * Makes links in the value respond to taps by handing its touch handling to
     * LinkMovementMethod; text set through setTextWithUrl relies on this.
     */
    public void setMovementMethod() {
        this.textValue.setLinksClickable(true);
        this.textValue.setLinksClickable(true);
        this.textValue.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
