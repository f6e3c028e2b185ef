/*
 * Full-screen, non-cancelable dialog that shows PV production values taken from a LiveViewData,
 * which arrives as a JSON string in the arguments, plus one row per PV device and a maximum
 * production field. Callers first call getInstance, which stores the host activity and the new
 * dialog in static fields. They then call showDialog with a bundle holding the three BUNDLE_EXTRA
 * keys. When the is-heute flag is false, the submit button converts both displayed values to
 * integers in thousandths and passes them with the device MAC to the presenter. The presenter
 * answers through showLoader, onSuccess and onError. When the flag is true the dialog is
 * read-only. onDestroyView clears the static host references again.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.model.PvDevices;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.LiveviewDialogsContract;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.ProductionDialogsPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.List;

/*
 * Dialog showing the PV production values
 * Can be displayed from an AppCompatActivity or a FragmentActivity
 * */
public class ProductionDialog extends BaseDialogFragment<ProductionDialogsPresenterImpl> implements LiveviewDialogsContract.LiveviewDialogView {

    /**
     * Argument keys: LIVE_DATA holds the Gson JSON of a LiveViewData, DEVICE_MAC the MAC string
     * sent on submit, and IS_HEUTE the boolean that selects read-only mode.
     */
    public static final String BUNDLE_EXTRA_LIVE_DATA = "BUNDLE_EXTRA_LIVE_DATA";
    public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";
    public static final String BUNDLE_EXTRA_IS_HEUTE = "BUNDLE_EXTRA_IS_HEUTE";
    /**
     * At most one of these two host references is set by getInstance; showDialog uses whichever is
     * non-null.
     */
    static AppCompatActivity context;
    static FragmentActivity contextFragment;
    /**
     * The last instance created by getInstance; showDialog and hideDialog act on this instance,
     * not on the one they are called on.
     */
    private static ProductionDialog frag;

    EditText editValuemaxProd;
    ImageView imageClose;
    ViewGroup pvDeviceGroup;
    RelativeLayout layoutMaxProduction;

    TextViewPlus labelFronius, editValueFronius;
    RelativeLayout layoutFronius, layoutLoader;

    Button buttonProductionSubmit;

    String unitMaxPv, unitFronius;
    String deviceMac;
    private boolean isHeute = false;

    LiveViewData liveviewData;

    /**
     * Each call replaces frag with a fresh dialog, so a dialog shown earlier can no longer be
     * reached through showDialog or hideDialog. setCancelable(false) means back and outside
     * touches do not close it; only the close image or hideDialog do.
     */
    public static ProductionDialog getInstance(AppCompatActivity activity) {
        context = activity; contextFragment = null;
        frag = new ProductionDialog();
        frag.setCancelable(false);
        return frag;
    }

    public static ProductionDialog getInstance(FragmentActivity activity) {
        contextFragment = activity; context = null;
        frag = new ProductionDialog();
        frag.setCancelable(false);
        return frag;
    }
    public void showDialog(Bundle args) {

        // Skips showing again while the current instance is visible.
        if (frag!=null && frag.isVisible())
            return;

        frag.setArguments(args);

        try {

            if (context!=null) {
                frag.show(context.getSupportFragmentManager(), "txn_tag");
            }else if (contextFragment!=null){
                frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
            }else {
                // Thrown only to reach the catch below; the failure is logged and the dialog is
                // not shown.
                throw new IllegalArgumentException("No activity found");
            }

        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void hideDialog() {
        if (frag != null) {
            frag.dismiss();
        }
    }
    @Override
    protected ProductionDialogsPresenterImpl createPresenter() {
        return new ProductionDialogsPresenterImpl(getActivity());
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
                // Makes the dialog window fill the screen; a failure here is only logged and the
                // dialog keeps its default size.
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

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String textMaxPv = editValuemaxProd.getText().toString();
            if (!textMaxPv.endsWith("kwh") || !textMaxPv.endsWith("Kwh") || !textMaxPv.endsWith("KWh") || !textMaxPv.endsWith("KWH"))
                editValuemaxProd.append(unitMaxPv);
            // Appends unitMaxPv whenever the text ends with neither "kwh" nor "kw", compared
            // case-insensitively.
            if (!(textMaxPv.toLowerCase().endsWith("kwh") || textMaxPv.toLowerCase().endsWith("kw")))
                editValuemaxProd.append(unitMaxPv);

        }
    };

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
        // Drops the static activity references so they do not outlive the view; after this,
        // showDialog fails with "No activity found" until getInstance is called again.
        context = null; contextFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_production, container, false);

        Bundle arguments = getArguments();
        // Arguments must be present, which showDialog ensures; isHeute is read before initUI
        // because initUI branches on it.
        isHeute = arguments.getBoolean(BUNDLE_EXTRA_IS_HEUTE);
        initUI(view);

        // Gson returns null for a null JSON string, and both populateData and the device rows
        // below handle a null LiveViewData.
        liveviewData = new Gson().fromJson(arguments.getString(BUNDLE_EXTRA_LIVE_DATA), LiveViewData.class);
        deviceMac = arguments.getString(BUNDLE_EXTRA_DEVICE_MAC);
        populateData(liveviewData);

        addPvValuesView(getActivity(), liveviewData == null ? null : liveviewData.getPvDevices());
        return view;
    }

    private void initUI(View view) {
        pvDeviceGroup = view.findViewById(R.id.pvDevices);
        imageClose = view.findViewById(R.id.imageClose);
        editValueFronius = view.findViewById(R.id.editValueFronius);
        editValuemaxProd = view.findViewById(R.id.editValuemaxProd);
        layoutLoader = view.findViewById(R.id.loaderLayout);
        labelFronius = view.findViewById(R.id.labelFronius);
        editValueFronius.setEnabled(false);
        editValueFronius.setEnableUnit(false);
        layoutFronius = view.findViewById(R.id.layoutFronius);
        layoutMaxProduction = view.findViewById(R.id.layoutMaxProduction);
        buttonProductionSubmit = view.findViewById(R.id.buttonProductionSubmit);

        // In heute mode the max production row and submit button are hidden and only the
        // production value is shown, under a different label.
        if (isHeute){
            labelFronius.setText(getString(R.string.production_label_pv_tages));
            layoutMaxProduction.setVisibility(View.GONE);
            buttonProductionSubmit.setVisibility(View.GONE);
            editValuemaxProd.setEnabled(false);
        }else {
            layoutMaxProduction.setVisibility(View.VISIBLE);
            labelFronius.setText(getString(R.string.production_label_pv_leistung));
            buttonProductionSubmit.setVisibility(View.VISIBLE);
            editValuemaxProd.setEnabled(true);
        }

        buttonProductionSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editValuemaxProd.getText().toString().toLowerCase();
                try {
                    // Both fields are lowercased and parsed; text such as the "not available"
                    // label does not parse, so the catch reports alert_failed and no loader is
                    // shown.
                    int maxProd = valueFromLabel(editValuemaxProd.getText().toString().toLowerCase());
                    int fronius = valueFromLabel(editValueFronius.getText().toString().toLowerCase());
                    // The loader is shown before the request so that the presenter's onSuccess or
                    // onError hides it again.
                    showLoader("");
                    presenter.onProductionDialogSubmit(deviceMac, maxProd, fronius);

                } catch (Exception e) {
                    onError(getString(R.string.alert_failed));
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        editValueFronius.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the formatted text is replaced by the raw number kept in the tag, with
                // everything but digits and dots removed. On losing focus the typed text is
                // parsed, stored back as the tag and shown formatted with unitFronius; for
                // example, "3.5 kW" becomes 3.5.
                if (hasFocus) {
                    String tagValue = editValueFronius.getTag().toString();
                    tagValue = tagValue.replaceAll("[^\\d.]", "");
                    editValueFronius.setText(tagValue);
                }else{
                    try{
                        String editText = editValueFronius.getText().toString();
                        editText = editText.replaceAll("[^\\d.]", "");
                        double fieldValue = Double.parseDouble(editText);
                        editValueFronius.setTag(fieldValue);
                        editValueFronius.setText(Utils.formattedLiveViewValue(getActivity(), fieldValue, unitFronius));
                    }catch(NumberFormatException | NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void populateData(LiveViewData liveviewData){

        // Without data nothing can be submitted, so the button is disabled and the fields keep
        // their layout defaults.
        if (liveviewData == null)
        {
            buttonProductionSubmit.setEnabled(false);
            return;
        }

        handlePVProduction(liveviewData);

        if (liveviewData.getMaxPv()!=null && liveviewData.getMaxPv().getValue()!=null && liveviewData.getMaxPv().getUnit()!=null){

            try{
                // The tag keeps the unformatted maximum value next to the formatted text.
                editValuemaxProd.setTag(liveviewData.getMaxPv().getValue());
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            // In heute mode the unit is fixed to "Wh"; otherwise the unit comes from the data.
            if (isHeute){
                unitMaxPv = "Wh";
            }else {
                unitMaxPv = liveviewData.getMaxPv().getUnit();
            }

            editValuemaxProd.setText(Utils.formattedLiveViewValue(getActivity(), liveviewData.getMaxPv().getValue().doubleValue(), unitMaxPv));

        }
    }
    private void handlePVProduction(LiveViewData liveViewData){
        LiveViewDataItem pVProduktion = liveViewData.getpVProduktion();
        liveViewData.getMaxPv();

        // The field's own unit display is switched off, because the formatted text already carries
        // the unit.
        editValueFronius.setEnableUnit(false);
        editValueFronius.setUnit("");

        if (pVProduktion!=null) {

            // Only an explicit false for available shows the "not available" label; a null flag is
            // treated as available.
            if (pVProduktion.getAvailable()!=null && !pVProduktion.getAvailable()){
                editValueFronius.setText(R.string.live_label_not_available);
                return;
            }

            try {
                // The value is formatted with its own unit from pVProduktion rather than with
                // unitMaxPv.
                editValueFronius.setText(Utils.formattedLiveViewValue(getActivity(), pVProduktion.getValue().doubleValue(), pVProduktion.getUnit()));
            }catch (NumberFormatException  e) {
                e.printStackTrace();
            }


        }else {
            editValueFronius.setText(R.string.live_label_not_available);
        }

    }

    @Override
    public void showLoader(String message) {

        layoutLoader.setVisibility(View.VISIBLE);
        disableAllViews();
    }

    @Override
    public void onSuccess(String message) {
        enableAllViews();
        layoutLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(),"Erfolg", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String message) {
        enableAllViews();
        layoutLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void disableAllViews(){
    }
    private void enableAllViews(){
    }

    /**
     * Expects lowercase input. It strips "kwh", then "kw", turns a decimal comma into a dot, and
     * scales by 1000, truncating toward zero. For example, "2,5 kw" becomes "2.5 ", which
     * Float.parseFloat reads as 2.5, giving 2500. Text with any other unit throws
     * NumberFormatException to the caller.
     */
    private int valueFromLabel(String labelData){
        if (labelData.contains("kwh")){
            labelData = labelData.replace("kwh", "");
        }
        if (labelData.contains("kw")){
            labelData = labelData.replace("kw", "");
        }
        if (labelData.contains(",")){
            labelData = labelData.replace(",",".");
        }

        return (int)(Float.parseFloat(labelData)*1000);
    }

    /*
        For each PV device a new view of the pv_values layout is created
        and filled with the device name and value
     */
    public void addPvValuesView(Context context, List<PvDevices> pvDevicesList) {

        // A null or empty device list adds no rows.
        if (pvDevicesList == null)
            return;
        if (pvDevicesList.size() == 0)
            return;

        for (int i = 0; i < pvDevicesList.size(); i++) {

            PvDevices pvDevice = pvDevicesList.get(i);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row is inflated without a parent, so it gets full width and wrapped height from
            // the explicit parameters passed to addView.
            View pvValue = inflater.inflate(R.layout.pv_values, null);
            TextViewPlus labelTextView = pvValue.findViewById(R.id.labelFronius);
            TextViewPlus valueTextView = pvValue.findViewById(R.id.editValueFronius);
            labelTextView.setText(pvDevice.getName());
            valueTextView.setText(Utils.formattedLiveViewValue(getActivity(), pvDevice.getValue(), pvDevice.getUnit()));

            // Inserting at index i keeps the rows in list order, ahead of any children
            // pvDeviceGroup already holds.
            pvDeviceGroup.addView(pvValue, i, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

}
