/*
 * Lists the user's devices, lets one be marked as the default, and opens a details dialog for a
 * device. onCreateView builds the views and asks the presenter to fetch devices, and the presenter
 * answers through showLoader, onSuccess and onError. A checkbox tap in MyDevicesListAdapter comes
 * back as onCheckedDevice, which sends the device's MAC, getReg1, getReg2 and version values to
 * the presenter, while a row tap serializes the device to JSON and hands it to MyDeviceDialog.
 */
package com.mitevio.smartfox.DevicesModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DevicesModule.listener.OnDeviceCheckedListener;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.presenter.DeviceContract;
import com.mitevio.smartfox.DevicesModule.presenter.MydevicesPresenterImpl;
import com.mitevio.smartfox.DevicesModule.views.adapter.MyDevicesListAdapter;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

public class SettingsFragment extends BaseFragment<MydevicesPresenterImpl> implements DeviceContract.MyDevicesView, OnDeviceCheckedListener {
    ListView listMyDevices;
    TextViewPlus textEmpty;
    MyDevicesListAdapter myDevicesListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initUI(view);
        // The fetch runs after initUI so the result callbacks find listMyDevices and textEmpty
        // already bound.
        presenter.fetchMyDevices();
        return view;
    }

    private void initUI(View view) {

        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_settings));
        listMyDevices = view.findViewById(R.id.listMyDevices);
        textEmpty = view.findViewById(R.id.textEmpty);

        listMyDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This listener and onDeviceClicked open the same dialog, each passing the device
                // as JSON under BUNDLE_EXTRA_DEVICE_STRING.
                Device selectedDevice = (Device) adapterView.getItemAtPosition(i);

                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                bundle.putString(MyDeviceDialog.BUNDLE_EXTRA_DEVICE_STRING, gson.toJson(selectedDevice));
                MyDeviceDialog.getInstance((getActivity())).showRequestingDialog(bundle);
            }
        });
    }

    @Override
    protected MydevicesPresenterImpl createPresenter() {
        return new MydevicesPresenterImpl(getActivity());
    }

    @Override
    public void showLoader(String msg) {
        ((BaseActivity) getActivity()).showProcessing(msg);
    }

    @Override
    public void onSuccess(List<Device> devices) {
        ((BaseActivity) getActivity()).hideProcessing();
        if (devices != null && !devices.isEmpty()) {
            textEmpty.setVisibility(View.GONE);
            listMyDevices.setVisibility(View.VISIBLE);
            // A stored default MAC wins; with none stored the first device becomes the default,
            // e.g. an empty preference and devices [A, B] give A's MAC, so A's checkbox is
            // checked.
            String defaultMac = PreferenceHelper.with(getActivity()).getString("selected_device", "");
            if(defaultMac.isEmpty()){
                defaultMac = devices.get(0).getMacAddress();
            }
            myDevicesListAdapter = new MyDevicesListAdapter(getActivity(), devices, defaultMac);
            // The fragment receives checkbox and row taps through OnDeviceCheckedListener.
            myDevicesListAdapter.setOnDeviceCheckedListener(this);
            listMyDevices.setAdapter(myDevicesListAdapter);
        } else {
            // A null or empty result shows the empty-text view in place of the list.
            textEmpty.setVisibility(View.VISIBLE);
            listMyDevices.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String error) {
        // The adapter is null if no device list has loaded yet.
        if (myDevicesListAdapter != null) {
            myDevicesListAdapter.notifyDataSetChanged();
        }
        ((BaseActivity) getActivity()).hideProcessing();
        // The error text replaces the empty-view text; the list's visibility is left as it was.
        textEmpty.setVisibility(View.VISIBLE);
        textEmpty.setText(error);
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String msg) {
        ((BaseActivity) getActivity()).hideProcessing();
        // Redraws the rows so every checkbox is re-evaluated against the adapter's selected MAC,
        // which unchecks the previously checked row.
        myDevicesListAdapter.notifyDataSetChanged();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedDevice(boolean isChecked, Device selectedDevice) {
        // Devices without a MAC are not sent to the presenter.
        if (selectedDevice != null && selectedDevice.getMacAddress() != null) {
            presenter.updateDefaultMac(selectedDevice.getMacAddress(), selectedDevice.getReg1(), selectedDevice.getReg2(), selectedDevice.getVersion());
        }
    }

    @Override
    public void onDeviceClicked(Device selectedDevice) {
        if (selectedDevice == null)
            return;

        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        bundle.putString(MyDeviceDialog.BUNDLE_EXTRA_DEVICE_STRING, gson.toJson(selectedDevice));
        MyDeviceDialog.getInstance((getActivity())).showRequestingDialog(bundle);
    }
}
