/*
 * Combines a label, an editable field and a divider line into one form field, inflated from a
 * single layout and styled by XML attributes. Each constructor stores the context and then calls
 * init, which inflates the children, reads the styleable attributes and registers this view as the
 * field's focus listener. Later calls share only the divider colour. Gaining focus paints the
 * normal colour and setError paints the error colour, so an error mark stays until the field is
 * focused again. An optional watcher capitalises the first typed letter, and a static helper
 * title-cases whole strings.
 */
package com.mitevio.smartfox.BaseModule.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.R;

public class LabelledEdittext extends RelativeLayout implements View.OnFocusChangeListener{

    /**
     * init reads attributes through this field when attrs is not null, so each constructor assigns
     * it before calling init.
     */
    Context context;

    EditText editText;
    TextViewPlus labelTextView;

    View divider;

    /**
     * Field initialisers run after super() and before the constructor body, so this default and
     * the watcher below both exist by the time init runs.
     */
    int dividerErrorColor = 0xFFFF0000;
    int dividerColor;
    int labelColor;
    int editTextColor;

    boolean isPassword;

    public LabelledEdittext(Context context) {
        super(context);
        this.context=context;
        init(null);
    }

    public LabelledEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs);
    }

    public LabelledEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init(attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            v.layout(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(AttributeSet attrs) {

        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.layout_labelled_edittext, this);
        labelTextView = findViewById(R.id.textLabel);
        editText = findViewById(R.id.editText);
        editText.setOnFocusChangeListener(this);
        divider = findViewById(R.id.divider);

        // A view built in code has no attributes, so the hint, label, colours and watcher are all
        // skipped and the colours keep their field defaults.
        if(attrs!=null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.LabelledEdittext);
            String hintText = typedArray.getString(R.styleable.LabelledEdittext_labelledHint);
            String labelText = typedArray.getString(R.styleable.LabelledEdittext_labelledLabel);
            // Each color reads its own attribute; the error color is labelledColor (index 0).
            this.labelColor = typedArray.getColor(R.styleable.LabelledEdittext_labelledLabelColor,getResources().getColor(R.color.color_profile_name));
            this.editTextColor = typedArray.getColor(R.styleable.LabelledEdittext_labelledTextColor,getResources().getColor(R.color.color_user_details));
            this.dividerColor = typedArray.getColor(R.styleable.LabelledEdittext_labelledDividerColor,getResources().getColor(R.color.color_user_details));
            this.dividerErrorColor = typedArray.getColor(R.styleable.LabelledEdittext_labelledColor,getResources().getColor(R.color.color_profile_name));
            boolean password = typedArray.getBoolean(R.styleable.LabelledEdittext_labelledPassword,false);
            boolean toTitleCase = typedArray.getBoolean(R.styleable.LabelledEdittext_labelledTitleCase,false);

            if(password) {
                // The text class combined with the password variation masks the typed characters.
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
            if(toTitleCase) {
                // Without this watcher the field takes input unchanged.
                editText.addTextChangedListener(textWatcher);
            }

            // An absent attribute reads as null, and the hint and label then show empty text.
            editText.setHint(hintText==null ? "" : hintText);
            labelTextView.setText(labelText==null ? "" : labelText);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus resets the divider; losing focus leaves whichever colour was last
        // set.
        if(hasFocus) {
            divider.setBackgroundColor(this.dividerColor);
        }
    }

    /**
     * Paints the divider in the error colour; it returns to the normal colour the next time the
     * field gains focus.
     */
    public void setError(String message) {
        divider.setBackgroundColor(this.dividerErrorColor);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

            Logger.e(s.toString());

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.e(s.toString());
        }

        // Example: typing "a" makes this replace it with "A". The replacement fires the watcher
        // again, but "A" is not lowercase, so the nested call stops there.
        @Override
        public void onTextChanged(CharSequence s , int start , int before , int count) {
            if(s.length() > 0 && Character.isLowerCase(s.charAt(0))) {
                editText.getText().replace(0, 1, String.valueOf(Character.toTitleCase(s.charAt(0))));
            }
        }
    };

    /**
     * Title-cases each whitespace-separated word, lowercases the rest and keeps all whitespace in
     * place. Example: "  hELLO wORLD" gives "  Hello World". Null returns null and an empty string
     * returns an empty string.
     */
    public static String toTitleCase(String str) {

        if(str==null) {
            return null;
        }

        // The method starts in whitespace mode so that the first non-space character, even after
        // leading spaces, is title-cased.
        boolean space = true;
        StringBuilder builder = new StringBuilder(str);
        final int len = builder.length();

        for (int i = 0; i < len; ++i) {
            char c = builder.charAt(i);
            if(space) {
                if(!Character.isWhitespace(c)) {
                    // Convert to title case and switch out of whitespace mode.
                    builder.setCharAt(i, Character.toTitleCase(c));
                    space = false;
                }
            } else if(Character.isWhitespace(c)) {
                space = true;
            } else {
                // Every later character inside a word is lowercased, so "McDONALD" becomes
                // "Mcdonald".
                builder.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    public class AutoCapSentenceFilter implements InputFilter {

        EditText editText;

        public AutoCapSentenceFilter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if(source.length() > 0) {
                if (editText.getText().length() > 0) {
                    Boolean isLower = Character.isLowerCase(editText.getText().charAt(0));
                    return isLower ? String.valueOf(Character.toUpperCase(editText.getText().charAt(0))) : null;
                }
            }
            return null;
        }
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * Only stored here; the divider shows this colour the next time the field gains focus.
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerErrorColor() {
        return dividerErrorColor;
    }

    /**
     * Only stored here; the new colour takes effect at the next setError call.
     */
    public void setDividerErrorColor(int dividerErrorColor) {
        this.dividerErrorColor = dividerErrorColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public int getEditTextColor() {
        return editTextColor;
    }

    public void setEditTextColor(int editTextColor) {
        this.editTextColor = editTextColor;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
