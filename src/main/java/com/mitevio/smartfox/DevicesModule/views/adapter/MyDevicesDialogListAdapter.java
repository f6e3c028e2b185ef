/*
 * Turns a list of key/value pairs into two-column rows for the device details dialog, reusing
 * recycled row views through a ViewHolder kept in each view's tag.
 */
package com.mitevio.smartfox.DevicesModule.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DevicesModule.model.DeviceInfoDialog;
import com.mitevio.smartfox.R;

import java.util.List;

public class MyDevicesDialogListAdapter extends BaseAdapter {

    Context context;
    List<DeviceInfoDialog> deviceInfoDialogList;
    LayoutInflater layoutInflater;

    public MyDevicesDialogListAdapter(Context context, List<DeviceInfoDialog> deviceInfoDialogList) {
        this.context = context;
        this.deviceInfoDialogList = deviceInfoDialogList;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Row count is the list size; getView reads each pair straight from the list rather than
        // through getItem.
        return deviceInfoDialogList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyDevicesDialogListAdapter.ViewHolder holder;
        if (view == null) {
            holder = new MyDevicesDialogListAdapter.ViewHolder();
            // First use of a row view: inflate it and cache its two text views in the tag so
            // recycled views skip findViewById.
            view = layoutInflater.inflate(R.layout.item_my_device_dialog, null);
            holder.textDeviceInfoKey = view.findViewById(R.id.itemKey);
            holder.textDeviceInfoValue = view.findViewById(R.id.itemValue);
            view.setTag(holder);
        } else {
            holder = (MyDevicesDialogListAdapter.ViewHolder) view.getTag();
        }

        DeviceInfoDialog deviceInfoDialog = deviceInfoDialogList.get(i);
        holder.textDeviceInfoKey.setText(deviceInfoDialog.getKey());
        // A null value is shown as three dashes so the value column never appears blank.
        holder.textDeviceInfoValue.setText(deviceInfoDialog.getValue() == null ? "---" : deviceInfoDialog.getValue());

        return view;
    }

    public static class ViewHolder {
        TextViewPlus textDeviceInfoKey;
        TextViewPlus textDeviceInfoValue;
    }
}
