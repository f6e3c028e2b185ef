package com.mitevio.smartfox.DashboardModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.SubcatItem;
import com.mitevio.smartfox.R;

import java.util.List;

/**
 * Spinner rows of subcategories, showing each subcategory name in the row layout's textItem.
 */
public class SubCategorySpinnerAdapter extends ArrayAdapter<SubcatItem> {

    private final List<SubcatItem> items;
    private final int layout;
    private final LayoutInflater inflater;

    public SubCategorySpinnerAdapter(Context context, List<SubcatItem> items, int layout) {
        super(context, layout);
        this.items = items;
        this.layout = layout;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public SubcatItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(layout, parent, false);
        ((TextViewPlus) view.findViewById(R.id.textItem)).setText(getItem(position).getSubcatname());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        view.setPadding(0, 20, 15, 20);
        return view;
    }
}
