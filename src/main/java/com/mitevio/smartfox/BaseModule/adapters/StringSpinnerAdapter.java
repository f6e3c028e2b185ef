/*
 * Feeds a Spinner from a caller's list. getCount and getItem read that list directly, and each row
 * is a fresh copy of the given layout with label() written into its textItem view.
 */
package com.mitevio.smartfox.BaseModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.R;

import java.util.List;

/**
 * Spinner rows of plain texts, in the given row layout's textItem, as LanguageSpinnerAdapter
 * shows languages. Subclasses show other items by the text label() gives; a null list gives no
 * rows.
 */
public class StringSpinnerAdapter<T> extends ArrayAdapter<T> {

    private final List<T> items;
    private final int layout;
    private final LayoutInflater inflater;

    public StringSpinnerAdapter(Context context, List<T> items, int layout) {
        // Only the layout is passed on, so ArrayAdapter's own list stays empty; the overrides
        // below supply the count and the items.
        super(context, layout);
        this.items = items;
        this.layout = layout;
        inflater = LayoutInflater.from(context);
    }

    protected String label(T item) {
        return String.valueOf(item);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView.
        View view = inflater.inflate(layout, parent, false);
        ((TextViewPlus) view.findViewById(R.id.textItem)).setText(label(getItem(position)));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        // Drop-down rows get extra padding in pixels: 20 above and below, 15 on the right, none on
        // the left.
        view.setPadding(0, 20, 15, 20);
        return view;
    }
}
