/*
 * Feeds a grid with DevicesItem entries, one cell per list element, with four divider views in
 * each cell. getView inflates a cell once and caches its views in a ViewHolder kept as the view
 * tag. On each bind it sets the dividers by position parity, then icon, label, value, unit, tint
 * and transparency. Item clicks reach the listener from setItemClickListener through an anonymous
 * listener made per bind. The class also implements View.OnClickListener itself, and that onClick
 * reads the item from the clicked view's tag.
 */
package com.mitevio.smartfox.EnergyModule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab3.EnergyPopulateDevicesTab3;
import com.mitevio.smartfox.R;

import java.util.List;

/*
 * This class is used for showing the data in grid format
 *
 * */

public class EnergyDevicesGridAdapterTab3 extends BaseAdapter implements View.OnClickListener {
    LayoutInflater layoutInflater;
    /**
     * The list is kept by reference, so getCount and getItem follow later changes to it once the
     * adapter is notified.
     */
    List<DevicesItem> devicesItems;
    private EnergyPopulateDevicesTab3.ItemClickListener itemClickListener;
    Context context;

    public EnergyDevicesGridAdapterTab3(Context context, List<DevicesItem> devices) {
        this.devicesItems = devices;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(EnergyPopulateDevicesTab3.ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public int getCount() {
        return devicesItems.size();
    }

    @Override
    public DevicesItem getItem(int position) {
        return devicesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_energy_chart_child_tab3, parent,
                    false);
            holder = new ViewHolder();
            holder.divTop = convertView.findViewById(R.id.div_top);
            holder.divCenterLeft = convertView.findViewById(R.id.div_center_left);
            holder.divCenterRight = convertView.findViewById(R.id.div_center_right);
            holder.divBottom = convertView.findViewById(R.id.div_bottom);
            holder.imageEnergy = convertView.findViewById(R.id.imageEnergyChild);
            holder.textLabel = convertView.findViewById(R.id.textEnergyChildLabel);
            holder.textValue = convertView.findViewById(R.id.textEnergyChildValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DevicesItem devicesItem = getItem(position);

        // Top and bottom dividers are hidden on every bind but still take layout room, since
        // INVISIBLE keeps the space while GONE does not.
        holder.divTop.setVisibility(View.INVISIBLE);
        holder.divBottom.setVisibility(View.INVISIBLE);

        // Only odd positions show the left centre divider, e.g. position 3 shows it and position 4
        // does not, and the right one is always removed. Both branches set visibility because a
        // recycled cell keeps the values from its last bind.
        if ((position % 2 == 0)) {
            holder.divCenterLeft.setVisibility(View.GONE);
            holder.divCenterRight.setVisibility(View.GONE);
        } else {
            holder.divCenterLeft.setVisibility(View.VISIBLE);
            holder.divCenterRight.setVisibility(View.GONE);
        }
        holder.imageEnergy.setImageResource(R.drawable.ic_energy_chart_tint);
        holder.textLabel.setText(devicesItem.getLabel());
        // The text shows the magnitude only, while the signed value goes to the unit helper.
        holder.textValue.setText(Utils.formattedValueWithoutUnit(Math.abs(devicesItem.getValue())));
        holder.textValue.setUnit(Utils.formattedUnit(context, devicesItem.getValue(), devicesItem.getUnit()));
        //Setting the Device header color
        if (devicesItem.getColor() != null && !devicesItem.getColor().isEmpty()) {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it cannot parse.
            holder.imageEnergy.setColorFilter(Color.parseColor(devicesItem.getColor()), PorterDuff.Mode.SRC_ATOP);
        }
        // Both branches set alpha because a recycled cell may still carry 0.2 from a hidden item.
        if (devicesItem.isHidden()) {
            holder.textLabel.setAlpha(0.2f);
            holder.textValue.setAlpha(0.2f);
            holder.imageEnergy.setAlpha(0.2f);
        } else {
            holder.textLabel.setAlpha(1f);
            holder.textValue.setAlpha(1f);
            holder.imageEnergy.setAlpha(1f);
        }
        // A fresh listener per bind captures this position's item rather than one left over from
        // the recycled view; exceptions from the callback are printed and dropped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(devicesItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {
        try {
            DevicesItem devicesItem = (DevicesItem) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(devicesItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached dividers, icon and texts of one cell, reused for as long as the cell is recycled.
     */
    static class ViewHolder {
        View divTop, divCenterLeft, divCenterRight, divBottom;
        ImageView imageEnergy;
        TextViewPlus textLabel;
        TextViewPlus textValue;
    }
}
