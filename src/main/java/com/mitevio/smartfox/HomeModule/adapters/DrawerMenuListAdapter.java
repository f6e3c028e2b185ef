/*
 * Turns a list of drawer entries into ListView rows, each showing an icon and a label. The entry
 * flagged as selected also gets a visible selector bar and a highlighted background. Row views are
 * recycled: a ViewHolder stored in each row's tag caches its child views, so findViewById runs
 * only when a row is first inflated. The constructor stores the caller's list itself, so the
 * adapter reads whatever that list holds when rows are drawn.
 */
package com.mitevio.smartfox.HomeModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.HomeModule.model.DrawerItems;
import com.mitevio.smartfox.R;

import java.util.ArrayList;

public class DrawerMenuListAdapter extends BaseAdapter {

    /**
     * The empty initial list is always replaced by the constructor argument.
     */
    private ArrayList<DrawerItems> drawerItems = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public DrawerMenuListAdapter(Context context, ArrayList<DrawerItems> drawerItems) {
        this.context = context;
        this.drawerItems = drawerItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return drawerItems.size();
    }

    /**
     * Returns the entry's label rather than the entry, narrowing BaseAdapter's Object return type
     * to String.
     */
    public String getItem(int position) {
        return drawerItems.get(position).getText();
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so click handlers must identify rows by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_drawer, null);
            holder.textViewMenuItem = convertView.findViewById(R.id.textItem);
            holder.imageViewMenuIcon = convertView.findViewById(R.id.imageItem);
            holder.viewSelector = convertView.findViewById(R.id.viewSelector);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches are needed because a recycled row may still carry the previous item's
        // selector and background.
        if (drawerItems.get(position).isSelected()) {
            holder.viewSelector.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_drawer_selected));
        } else {
            holder.viewSelector.setVisibility(View.GONE);
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        holder.textViewMenuItem.setText(drawerItems.get(position).getText());
        holder.imageViewMenuIcon.setImageResource(drawerItems.get(position).getDrawable());

        return convertView;
    }

    /**
     * Caches a row's label, icon and selector views so they are looked up once per inflated row.
     */
    public static class ViewHolder {
        TextViewPlus textViewMenuItem;
        ImageView imageViewMenuIcon;
        View viewSelector;
    }

}
