/*
 * Feeds a spinner from its own list of Language entries, showing each entry's description in the
 * item_spinner layout for both the closed view and the drop-down rows. The base ArrayAdapter gets
 * no items, so getCount and getItem are overridden to read the list passed in. The constructor
 * also records the screen width in pixels.
 */
package com.mitevio.smartfox.UserModule.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

import com.mitevio.smartfox.AppLaunchModule.model.Language;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.R;

import java.util.List;

public class LanguageSpinnerAdapter extends ArrayAdapter<Language> {

    /**
     * Screen width in pixels, read once from the default display when the adapter is built.
     */
    int width = 0;
    Context context;
    List<Language> languages;
    private LayoutInflater mInflater;

    public List<Language> getItems() {
        return languages;
    }

    public LanguageSpinnerAdapter(Context ctx, List<Language> languages, int textViewResourceId) {
        super(ctx, textViewResourceId);

        this.context = ctx;
        // The list is kept as passed in, so later changes to it show up in the count and items.
        this.languages = languages;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
    }

    /**
     * Must be overridden because the base adapter was built without items and would report 0.
     */
    public int getCount() {
        return languages.size();
    }

    public Language getItem(int position) {
        return languages.get(position);
    }

    /**
     * The id is just the position, so ids are not stable across list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is not reused.
        View view = mInflater.inflate(R.layout.item_spinner, null);

        Language entry = getItem(position);

        TextViewPlus textViewPlus = view.findViewById(R.id.textItem);
        textViewPlus.setText(entry.getDescription());

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_spinner , null);

        Language entry = getItem(position);

        TextViewPlus textViewPlus = view.findViewById(R.id.textItem);
        // Padding values are raw pixels (left 0, top 20, right 15, bottom 20), so drop-down rows
        // get more space than the closed view.
        textViewPlus.setPadding(0, 20, 15, 20);
        textViewPlus.setText(entry.getDescription());

        return view;
    }
}
