/*
 * Feeds a grid with DevicesItemChild entries, one cell per list element. getView inflates a cell
 * once and caches its three child views in a ViewHolder stored as the view tag. On every bind it
 * rewrites icon, label, value, unit, tint and transparency from the item at that position. Clicks
 * go to the listener given to setItemClickListener, which is read when the click happens, so it
 * may be set after binding.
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
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab2.EnergyPopulateDevicesTab2;
import com.mitevio.smartfox.R;

import java.util.List;

/*
 * This class is used for showing the data in grid format
 *
 * */

public class EnergyDevicesGridAdapterTab2 extends BaseAdapter {
    /**
     * The list is kept by reference, so getCount and getItem reflect later changes to it once the
     * adapter is notified.
     */
    List<DevicesItemChild> devicesItems;
    Context context;
    LayoutInflater layoutInflater;
    private EnergyPopulateDevicesTab2.ItemClickListener itemClickListener;

    public EnergyDevicesGridAdapterTab2(Context context, List<DevicesItemChild> devices) {
        this.devicesItems = devices;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(EnergyPopulateDevicesTab2.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return devicesItems.size();
    }

    @Override
    public DevicesItemChild getItem(int position) {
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
            convertView = layoutInflater.inflate(R.layout.item_energy_chart_parent, parent,
                    false);
            holder = new ViewHolder();
            holder.imageEnergy = convertView.findViewById(R.id.imageEnergyChild);
            holder.textLabel = convertView.findViewById(R.id.textEnergyChildLabel);
            holder.textValue = convertView.findViewById(R.id.textEnergyChildValue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DevicesItemChild devicesItem = getItem(position);
        holder.imageEnergy.setImageResource(R.drawable.ic_energy_chart_tint);
        holder.textLabel.setText(devicesItem.getLabel());
        // The text shows the magnitude only, while the signed value goes to the unit helper.
        holder.textValue.setText(Utils.formattedValueWithoutUnit(Math.abs(devicesItem.getValue())));
        holder.textValue.setUnit(Utils.formattedUnit(context, devicesItem.getValue(),
                devicesItem.getUnit()));
        //Setting the Device header color
        if (devicesItem.getColor() != null && !devicesItem.getColor().isEmpty()) {
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it cannot parse.
            holder.imageEnergy.setColorFilter(Color.parseColor(devicesItem.getColor()),
                    PorterDuff.Mode.SRC_ATOP);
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
        // A new listener is attached on each bind so it captures this position's item, not one
        // from an earlier use of the recycled view; exceptions from the callback are printed and
        // dropped.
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

    /**
     * Cached child views of one cell, reused for as long as the cell is recycled.
     */
    static class ViewHolder {
        ImageView imageEnergy;
        TextViewPlus textLabel;
        TextViewPlus textValue;
    }
}
