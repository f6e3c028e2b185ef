/*
 * Binds a list of DevicesItem entries to recycled item_power_chart cells for a grid, showing each
 * device's name, formatted total and unit, and a bar or circle icon tinted with the device's
 * colour. getView fills a ViewHolder kept in each cell's tag and dims hidden devices. Taps on a
 * cell go to the ItemClickListener given to setItemClickListener, which is read when the tap
 * happens, so it can be set before or after cells are built.
 */
package com.mitevio.smartfox.PowerModule.adapter;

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
import com.mitevio.smartfox.PowerModule.model.DevicesItem;
import com.mitevio.smartfox.PowerModule.views.PowerChartNew.PowerPopulateDevicesNew;
import com.mitevio.smartfox.R;

import java.util.List;

public class PowerDevicesGridAdapter extends BaseAdapter implements View.OnClickListener {
    List<DevicesItem> devicesItems;

    Context context;
    LayoutInflater layoutInflater;
    /**
     * May be null; while it is null, taps on a cell do nothing.
     */
    private PowerPopulateDevicesNew.ItemClickListener itemClickListener;


    public PowerDevicesGridAdapter(Context context, List<DevicesItem> devicesItems) {
        this.devicesItems = devicesItems;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(PowerPopulateDevicesNew.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return devicesItems.size();
    }

    @Override
    public DevicesItem getItem(int i) {
        return devicesItems.get(i);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no cell to recycle, so a new one is inflated and its three
        // child views are looked up once and cached in the tag; a recycled cell reuses that
        // holder.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_power_chart, viewGroup, false);
            holder = new ViewHolder();

            holder.textValue = view.findViewById(R.id.textPowerChildValue);
            holder.textLabel = view.findViewById(R.id.textPowerChildLabel);
            holder.imagePower = view.findViewById(R.id.imagePowerChild);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DevicesItem devicesItem = getItem(i);

        // The first two positions draw a bar icon and every later position draws a circle, so
        // reordering the list changes which devices get bars.
        if (i == 0 || i == 1)
            holder.imagePower.setImageResource(R.drawable.item_power_bar);
        else
            holder.imagePower.setImageResource(R.drawable.item_power_circle);

        holder.textLabel.setText(devicesItem.getName());

        double totalValue = devicesItem.getTotalValue();
        // A negative total shows "N/A" with an empty unit: -1 shows N/A, while 0 is formatted
        // normally.
        if (totalValue < 0) {
            holder.textValue.setText("N/A");
            holder.textValue.setUnit("");
        } else {
            holder.textValue.setText(Utils.formattedValueWithoutUnit(totalValue));
            holder.textValue.setUnit(Utils.formattedUnit(context, totalValue, devicesItem.getUnit()));
        }

        if (devicesItem.getColor() != null && !devicesItem.getColor().isEmpty()) {
            holder.imagePower.setColorFilter(Color.parseColor(devicesItem.getColor()), PorterDuff.Mode.SRC_ATOP);
        }

        // Both branches set alpha on all three views because cells are recycled; without the reset
        // to 1, a visible device could keep the 0.2 dimming of a hidden device shown earlier in
        // the same cell.
        if (devicesItem.isHidden()) {
            holder.textLabel.setAlpha(0.2f);
            holder.textValue.setAlpha(0.2f);
            holder.imagePower.setAlpha(0.2f);
        } else {
            holder.textLabel.setAlpha(1f);
            holder.textValue.setAlpha(1f);
            holder.imagePower.setAlpha(1f);
        }

        // A new listener is attached on every bind so that it captures this position's item rather
        // than the item the recycled cell showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(devicesItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        try {
            // Casts the clicked view's tag to DevicesItem; any exception from the cast or the
            // listener is printed and not rethrown.
            DevicesItem devicesItem = (DevicesItem) view.getTag();

            if (itemClickListener != null)
                itemClickListener.onItemClick(devicesItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        TextViewPlus textValue, textLabel;
        ImageView imagePower;
    }
}
