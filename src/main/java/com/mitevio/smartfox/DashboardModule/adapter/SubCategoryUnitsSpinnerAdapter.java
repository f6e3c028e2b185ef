package com.mitevio.smartfox.DashboardModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.UnitItem;
import com.mitevio.smartfox.R;

import java.util.List;

/**
 * Spinner rows of a subcategory's units, showing each unit text (e.g. "kWh") in textItem. A null
 * list gives no rows.
 */
public class SubCategoryUnitsSpinnerAdapter extends ArrayAdapter<UnitItem> {

    private final List<UnitItem> items;
    private final int layout;
    private final LayoutInflater inflater;

    public SubCategoryUnitsSpinnerAdapter(Context context, List<UnitItem> items, int layout) {
        super(context, layout);
        this.items = items;
        this.layout = layout;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public UnitItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(layout, parent, false);
        ((TextViewPlus) view.findViewById(R.id.textItem)).setText(getItem(position).getValue());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        view.setPadding(0, 20, 15, 20);
        return view;
    }
}
