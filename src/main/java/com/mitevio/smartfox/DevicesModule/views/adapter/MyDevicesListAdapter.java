/*
 * Shows each device as a row with its name, a connection image and a checkbox marking the one
 * default device, identified by MAC in selectedDevice. getView decides each checkbox from that
 * MAC; checking a box updates selectedDevice and reports the device to the
 * OnDeviceCheckedListener, while tapping the row reports it as a click instead. Other rows' boxes
 * are only re-evaluated when the adapter is notified of a data change.
 */
package com.mitevio.smartfox.DevicesModule.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DevicesModule.listener.OnDeviceCheckedListener;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.R;

import java.util.List;

public class MyDevicesListAdapter extends BaseAdapter {

    Context context;
    List<Device> deviceList;
    LayoutInflater layoutInflater;
    /**
     * MAC of the checked device; null means the first row is checked.
     */
    private String selectedDevice;
    OnDeviceCheckedListener onDeviceCheckedListener;

    public MyDevicesListAdapter(Context context, List<Device> deviceList, String selectedDevice) {
        this.selectedDevice = selectedDevice;
        this.context = context;
        this.deviceList = deviceList;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnDeviceCheckedListener(OnDeviceCheckedListener onDeviceCheckedListener) {
        this.onDeviceCheckedListener = onDeviceCheckedListener;
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Device getItem(int i) {
        return deviceList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_my_devices, null);
            holder.textDeviceName = view.findViewById(R.id.textDevice);
            holder.imageDeviceStatus = view.findViewById(R.id.imageStatus);
            holder.checkBoxDevice = view.findViewById(R.id.checkBoxDevice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Device device = deviceList.get(position);
        holder.textDeviceName.setText(device.getDeviceName());
        // The checkbox's tag is reset on every bind so a recycled checkbox reports the device it
        // now shows, not the one it was first made for.
        holder.checkBoxDevice.setTag(device);
        if (selectedDevice == null) {
            if (position == 0) {
                holder.checkBoxDevice.setChecked(true);
            } else {
                holder.checkBoxDevice.setChecked(false);
            }
        } else if (device.getMacAddress() != null && device.getMacAddress().trim().equals(selectedDevice)) {
            holder.checkBoxDevice.setChecked(true);
        } else {
            holder.checkBoxDevice.setChecked(false);
        }


        // A new listener on each bind replaces the one left from the row's previous device.
        holder.checkBoxDevice.setOnClickListener(onStateChangedListener(holder.checkBoxDevice, position));
        holder.imageDeviceStatus.setImageResource(device.isDeviceActive() ? R.drawable.ic_device_connected : R.drawable.ic_device_disconnected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeviceCheckedListener != null) {
                    onDeviceCheckedListener.onDeviceClicked(device);
                }
            }
        });
        return view;
    }

    private View.OnClickListener onStateChangedListener(CheckBox checkBox, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Device currentlySelectedDevice = (Device) checkBox.getTag();
                // Unchecking does nothing here: selectedDevice keeps its value and the listener is
                // not told, so the box shows as checked again on the next redraw.
                if (checkBox.isChecked()) {
                    // Set before notifying so a later redraw keeps this row checked.
                    selectedDevice = currentlySelectedDevice.getMacAddress();
                    if (onDeviceCheckedListener != null) {
                        onDeviceCheckedListener.onCheckedDevice(checkBox.isChecked(), (Device) checkBox.getTag());
                    }
                }
            }
        };
    }

    public static class ViewHolder {
        TextViewPlus textDeviceName;
        CheckBox checkBoxDevice;
        ImageView imageDeviceStatus;
    }
}
