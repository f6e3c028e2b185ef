/*
 * Shows one device's details in a full-screen, non-cancelable dialog. Callers get a single shared
 * instance from getInstance, which also records the hosting activity, then pass
 * showRequestingDialog a Bundle holding the device as JSON under BUNDLE_EXTRA_DEVICE_STRING.
 * onCreateView reads that JSON back into a Device, and populateData fills the title, status images
 * and a five-row key/value list. The static instance and activity fields are shared by every
 * caller, so the latest getInstance call decides which fragment manager shows the dialog.
 */
package com.mitevio.smartfox.DevicesModule.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.DevicesModule.model.DeviceInfoDialog;
import com.mitevio.smartfox.DevicesModule.views.adapter.MyDevicesDialogListAdapter;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceDialog extends DialogFragment {
    public static final String BUNDLE_EXTRA_DEVICE_STRING = "BUNDLE_EXTRA_DEVICE_STRING";

    /**
     * Single instance reused by every getInstance call; it is created on first use and never reset
     * here.
     */
    private static MyDeviceDialog frag;
    ImageView imageClose;
    ImageView imageDeviceStatus;
    ImageView imageDivider;
    ListView listDeviceInfo;
    TextViewPlus textDialogTitle;
    Device device;
    MyDevicesDialogListAdapter myDevicesDialogListAdapter;
    /**
     * Hosting activities set by getInstance; after either overload runs at most one of the two is
     * non-null, and populateData uses whichever is set as the adapter's context.
     */
    static FragmentActivity contextFragment;
    static AppCompatActivity context;

    /**
     * Records the activity, clears the FragmentActivity one, and returns the shared dialog made
     * non-cancelable so back presses and outside taps do not close it; only the close image or
     * hideRequestingDialog dismiss it.
     */
    public static MyDeviceDialog getInstance(AppCompatActivity activity) {
        context = activity;
        contextFragment = null;
        if (frag == null) {
            frag = new MyDeviceDialog();
        }
        frag.setCancelable(false);
        return frag;
    }

    /**
     * Same as the AppCompatActivity overload. Each overload clears the other's activity, so
     * showRequestingDialog uses the activity of the latest call.
     */
    public static MyDeviceDialog getInstance(FragmentActivity activity) {
        contextFragment = activity;
        context = null;
        if (frag == null) {
            frag = new MyDeviceDialog();
        }
        frag.setCancelable(false);
        return frag;
    }

    public void showRequestingDialog(Bundle arguments) {
        // Already showing: the new arguments are dropped and the current device stays on screen.
        if (frag != null && frag.isVisible()) {
            return;
        }
        // Arguments go onto the shared instance before show so onCreateView reads this device's
        // JSON.
        frag.setArguments(arguments);
        try {
            if (context != null) {
                frag.show(context.getSupportFragmentManager(), "txn_tag");
            } else if (contextFragment != null) {
                frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
            } else {
                throw new IllegalArgumentException("No activity found");
            }

        } catch (IllegalArgumentException | IllegalStateException e) {
            // Failures to show, including the no-activity case thrown above, are printed and
            // swallowed, so the dialog simply does not appear.
            e.printStackTrace();
        }
    }

    public void hideRequestingDialog() {
        if (frag != null) {
            frag.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Stretches the dialog window to fill the screen; any failure is printed and
                // leaves the default size.
                dialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both window changes run before the view is returned: the transparent background removes
        // the default dialog frame, and the no-title feature must be requested before the dialog's
        // content is set.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_my_device, container, false);

        Bundle bundle = getArguments();

        initUI(root);

        Gson gson = new Gson();
        // Rebuilds the Device from the JSON placed in the arguments by showRequestingDialog; a
        // null string gives a null device, which populateData skips.
        device = gson.fromJson(bundle.getString(BUNDLE_EXTRA_DEVICE_STRING), Device.class);

        populateData(device);

        return root;
    }

    private void initUI(View root) {

        imageClose = root.findViewById(R.id.imageClose);
        imageDivider = root.findViewById(R.id.imageDivider);
        imageDeviceStatus = root.findViewById(R.id.imageDeviceStatus);
        listDeviceInfo = root.findViewById(R.id.listDeviceInfo);
        textDialogTitle = root.findViewById(R.id.textDialogTitle);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDeviceDialog.this.dismiss();
            }
        });
    }

    private void populateData(Device device) {
        // With no device the layout keeps its default title, images and an empty list.
        if (device == null) {
            return;
        }

        // Status image and divider only change for devices with no type or type smartfox; other
        // types keep the layout's defaults.
        if (device.getDeviceType() == null || (device.getDeviceType().equals("smartfox"))) {
            imageDeviceStatus.setImageResource(device.isDeviceActive() ? R.drawable.ic_device_connected : R.drawable.ic_device_disconnected);
            imageDivider.setImageResource(device.isDeviceActive() ? R.drawable.drawable_line_green : R.drawable.drawable_line_red);
        }
        textDialogTitle.setText(device.getDeviceName());
        // Rows appear in this fixed order: type, MAC address, version, internal IP, external IP;
        // the adapter shows null values as dashes.
        List<DeviceInfoDialog> deviceInfoDialogList = new ArrayList<>();
        deviceInfoDialogList.add(new DeviceInfoDialog(getString(R.string.label_device_type), device.getDeviceType()));
        deviceInfoDialogList.add(new DeviceInfoDialog(getString(R.string.label_device_mac_address), device.getMacAddress()));
        deviceInfoDialogList.add(new DeviceInfoDialog(getString(R.string.label_device_version), device.getVersion()));
        deviceInfoDialogList.add(new DeviceInfoDialog(getString(R.string.label_device_internal_ip), device.getInternalIP()));
        deviceInfoDialogList.add(new DeviceInfoDialog(getString(R.string.label_device_external_ip), device.getExternalIP()));
        myDevicesDialogListAdapter = new MyDevicesDialogListAdapter(context != null ? context : contextFragment, deviceInfoDialogList);
        listDeviceInfo.setAdapter(myDevicesDialogListAdapter);
    }

}
