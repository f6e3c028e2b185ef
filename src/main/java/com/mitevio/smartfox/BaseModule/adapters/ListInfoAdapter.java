/*
 * Adapts a list of InfoItem to list rows. Each row shows the item's title and its text in the two
 * text views of item_info.
 */
package com.mitevio.smartfox.BaseModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevio.smartfox.BaseModule.model.InfoItem;
import com.mitevio.smartfox.R;

import java.util.ArrayList;

/**
 * Rows of an info page: each item's title over its text.
 */
public class ListInfoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<InfoItem> items;

    public ListInfoAdapter(Context context, ArrayList<InfoItem> items) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList<InfoItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InfoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; new rows are inflated without being attached,
        // and the parent adds them.
        if (convertView == null) convertView = inflater.inflate(R.layout.item_info, parent, false);
        ((TextView) convertView.findViewById(R.id.textInfoTitle)).setText(getItem(position).getTitle());
        ((TextView) convertView.findViewById(R.id.textInfoText)).setText(getItem(position).getText());
        return convertView;
    }
}
