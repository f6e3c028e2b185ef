/*
 * Shows a full-screen dialog that cannot be cancelled and displays electric and thermal values
 * plus a rounded buffer temperature for one device, parsed from a JSON LiveViewDataItem in the
 * arguments. Static getInstance stores the host activity and a new instance, and showDialog then
 * shows that stored instance with the given arguments. The isHeute flag hides the temperature row
 * and switches the two value labels to energy labels. Only the close icon reacts to input; nothing
 * is sent back to a presenter.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.CarChargerDialogPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

public class WarmPumpDialog extends BaseDialogFragment {

    public static final String BUNDLE_EXTRA_WARM_PUMP_STRING = "BUNDLE_EXTRA_WARM_PUMP_STRING";
    public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";
    public static final String BUNDLE_EXTRA_IS_HEUTE = "BUNDLE_EXTRA_IS_HEUTE";
    /**
     * Instance most recently built by getInstance; showDialog and hideRequestingDialog act on it
     * rather than on the receiver.
     */
    private static WarmPumpDialog frag;
    static AppCompatActivity context;
    static FragmentActivity contextFragment;

    String deviceMac;
    /**
     * Read from the arguments before initUI runs, because initUI uses it to choose the row labels.
     */
    private boolean isHeute = false;

    ImageView imageClose, imageWarmPump;
    TextViewPlus textValueElectric;
    TextViewPlus textValueThermal;
    TextViewPlus textValue3;
    TextViewPlus electricLabel;
    TextViewPlus thermalLabel;
    TextViewPlus tempLabel;
    RelativeLayout layoutThermalLeistung;
    RelativeLayout layoutElectricLeistung;
    RelativeLayout layout3;
    RelativeLayout layoutLoader;
    LiveViewDataItem warmPumpItem;

    public static WarmPumpDialog getInstance(AppCompatActivity context) {
        WarmPumpDialog.context = context; WarmPumpDialog.contextFragment = null;
        frag = new WarmPumpDialog();
        frag.setCancelable(false);
        return frag;
    }

    public static WarmPumpDialog getInstance(FragmentActivity context) {
        WarmPumpDialog.contextFragment = context; WarmPumpDialog.context = null;
        frag = new WarmPumpDialog();
        frag.setCancelable(false);
        return frag;
    }

    public void showDialog(Bundle bundle) {

        // While the stored instance is on screen a second call returns here, leaving its arguments
        // unchanged.
        if (frag != null && frag.isVisible()) {
            return;
        }
        // Arguments must be set before show, because onCreateView parses the item, MAC and flag
        // from them.
        frag.setArguments(bundle);

        try {
            if (context != null) {
                frag.show(context.getSupportFragmentManager(), "txn_tag");
            } else if (contextFragment != null) {
                frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
            } else {
                // With no host, or when show throws IllegalStateException because the host's state
                // is already saved, the stack trace is printed and the dialog stays hidden.
                throw new IllegalArgumentException("No activity found");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void hideRequestingDialog() {
        if (frag != null) {
            frag.dismiss();
        }
    }

    @Override
    protected CarChargerDialogPresenterImpl createPresenter() {
        return null;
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
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
        // Clearing the static hosts means getInstance must be called again before the next
        // showDialog can show anything.
        context = null; contextFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Window features must be requested before content is set, so this runs before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_warm_pump, container, false);
        Bundle bundle = getArguments();
        // Parsing happens before initUI, since initUI reads isHeute, and before populateData,
        // which reads the parsed item.
        warmPumpItem = new Gson().fromJson(bundle.getString(BUNDLE_EXTRA_WARM_PUMP_STRING), LiveViewDataItem.class);
        deviceMac = bundle.getString(BUNDLE_EXTRA_DEVICE_MAC);
        isHeute = bundle.getBoolean(BUNDLE_EXTRA_IS_HEUTE);

        initUI(view);
        populateData(warmPumpItem);
        return view;
    }

    private void initUI(View view) {
        imageClose = view.findViewById(R.id.imageClose);
        imageWarmPump = view.findViewById(R.id.imageEdit);
        layoutLoader = view.findViewById(R.id.loaderLayout);
        textValueElectric = view.findViewById(R.id.textValueElectric);
        textValueThermal = view.findViewById(R.id.textValueThermal);
        textValue3 = view.findViewById(R.id.textValue3);
        layoutThermalLeistung = view.findViewById(R.id.layoutThermal);
        layoutElectricLeistung = view.findViewById(R.id.layoutElectric);
        electricLabel = view.findViewById(R.id.electricLabel);
        thermalLabel = view.findViewById(R.id.thermalLabel);
        tempLabel = view.findViewById(R.id.tempLabel);
        layout3 = view.findViewById(R.id.layout3);

        // In the daily view the temperature row is hidden and the labels change to energy wording;
        // otherwise the layout's own labels stay.
        if (isHeute){
            layout3.setVisibility(View.GONE);
            electricLabel.setText(getString(R.string.warmpump_label_electric_energie));
            thermalLabel.setText(getString(R.string.warmpump_label_thermische_energie));
        }

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void populateData(LiveViewDataItem warmPumpItem) {
        // A null value leaves the layout's default text; a NumberFormatException from formatting
        // shows "--" instead.
        if (warmPumpItem.getValue() != null) {
            try {
                textValueElectric.setText(Utils.formattedLiveViewValue(getActivity(), warmPumpItem.getValue().doubleValue(), warmPumpItem.getUnit()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                textValueElectric.setText("--");
            }
        }

        if (warmPumpItem.getThermvalue() != null) {
            try {
                // The thermal value is formatted with the same unit as the electric value, taken
                // from getUnit.
                textValueThermal.setText(Utils.formattedLiveViewValue(getActivity(), warmPumpItem.getThermvalue().doubleValue(), warmPumpItem.getUnit()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                textValueThermal.setText("--");
            }
        }

        try {
            // The temperature is rounded to a whole number, for example 47.6 to 48, formatted by
            // getGermanFormattedValue and followed by the degree string, and the result is parsed
            // as HTML so that the string's markup renders.
            textValue3.setText(Html.fromHtml(Utils.getGermanFormattedValue(Math.round(warmPumpItem.getTemperatureBuffer())) + getString(R.string.degree_super_script)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            textValue3.setText("--");
        }
    }

}
