/*
 * Shows a full-screen dialog for viewing and changing one boiler's label, power, temperature,
 * charge value and operating mode, and submits changes through its presenter. A caller gets the
 * fragment from a static getInstance, then calls showDialog with a bundle holding the boiler as
 * JSON and the device mac. onCreateView parses that bundle and fills the views. Spinner positions
 * map to the mode codes "0", "M" and "A". While a request runs, showLoader disables inputs, and
 * onSuccess or onError re-enables them and hides the loader.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.adapters.StringSpinnerAdapter;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.BoilerDialogPresenterImpl;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.LiveviewDialogsContract;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.Arrays;
import java.util.List;

public class BoilerDialog extends BaseDialogFragment<BoilerDialogPresenterImpl> implements LiveviewDialogsContract.LiveviewDialogView {
    /**
     * Most recently created instance; showDialog and hideRequestingDialog act on this static
     * rather than on the receiver, so they affect whichever dialog getInstance built last.
     */
    private static BoilerDialog frag;
    ImageView imageClose, imageEdit;
    TextViewPlus textValueLadeleistung, textValueLeistung, textValueTemperature;
    RelativeLayout layoutMode, layouttemperature, layoutLeistung, layoutLadeleistung, layoutLoader;
    Button buttonBoilerSubmit;
    Spinner spinnerBoilerStatus;

    /**
     * Boiler state parsed from the bundle; null when the JSON extra is missing, which leaves the
     * submit button disabled.
     */
    LiveViewDataItem oldBoiler;
    EditText editDialogTitle;
    public static final String BUNDLE_EXTRA_BOILER_STRING = "BUNDLE_EXTRA_BOILER_STRING";
    public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";
    String deviceMac;
    IndicatorSeekBar seekbarBoiler;
    /**
     * Static activity references used only to reach a fragment manager in showDialog; at most one
     * is non-null after getInstance.
     */
    static AppCompatActivity context;
    static FragmentActivity contextFragment;
    /**
     * Each overload stores its activity in a static field and clears the other one, so showDialog
     * uses the activity of the latest call; onDestroyView clears both.
     */
    public static BoilerDialog getInstance(AppCompatActivity con) {
        context = con; contextFragment = null;
        frag = new BoilerDialog();
        frag.setCancelable(false);
        return frag;
    }
    public static BoilerDialog getInstance(FragmentActivity con) {
        contextFragment = con; context = null;
        frag = new BoilerDialog();
        frag.setCancelable(false);
        return frag;
    }
    public void showDialog(Bundle args) {
        // A dialog already on screen is left alone, so repeated calls do not stack copies.
        if (frag != null && frag.isVisible()) {
            return;
        }
        // Arguments are set before show because onCreateView reads them and would fail on a null
        // bundle.
        frag.setArguments(args);
        try {
            if(context!=null){
                frag.show(context.getSupportFragmentManager(), "txn_tag");
            }else if(contextFragment!=null){
                frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
            }else{
                throw new IllegalArgumentException("No activity found");
            }
        }catch (IllegalArgumentException | IllegalStateException e){
            e.printStackTrace();
        }
    }
    public void hideRequestingDialog() {
        if (frag != null) {
            frag.dismiss();
        }
    }
    @Override
    protected BoilerDialogPresenterImpl createPresenter() {
        return new BoilerDialogPresenterImpl(getActivity());
    }

    // ------------- Life cycle methods -------------
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Runs in onStart, when the dialog and its window exist, so the layout fills the
                // screen; a missing window is logged.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    @Override public void onResume() {
        super.onResume();
    }
    @Override public void onPause() {
        super.onPause();
    }
    @Override public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null; contextFragment = null;
    }
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestFeature must run before the dialog's content is set, which is why it comes before
        // the view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_boiler, container, false);
        Bundle bundle = getArguments();
        initUI(view);
        // A bundle without the boiler JSON yields null data here, which populateData handles.
        oldBoiler = new Gson().fromJson(bundle.getString(BUNDLE_EXTRA_BOILER_STRING), LiveViewDataItem.class);
        deviceMac= bundle.getString(BUNDLE_EXTRA_DEVICE_MAC);
        populateData(oldBoiler);
        return view;
    }

    private void initUI(View view) {
        imageClose = view.findViewById(R.id.imageClose);
        imageEdit = view.findViewById(R.id.imageEdit);
        editDialogTitle = view.findViewById(R.id.editDialogTitle);
        spinnerBoilerStatus = view.findViewById(R.id.spinnerBoilerStatus);
        layoutLoader= view.findViewById(R.id.loaderLayout);
        textValueLadeleistung = view.findViewById(R.id.textValueLadeleistung);
        textValueLeistung = view.findViewById(R.id.textValue2);
        textValueTemperature = view.findViewById(R.id.textValueTemperature);
        layoutMode = view.findViewById(R.id.layoutMode);
        layouttemperature = view.findViewById(R.id.layouttemperature);
        layoutLeistung = view.findViewById(R.id.layoutLeistung);
        layoutLadeleistung = view.findViewById(R.id.layoutLadeleistung);
        seekbarBoiler = view.findViewById(R.id.seekbarBoiler);
        buttonBoilerSubmit = view.findViewById(R.id.buttonBoilerSubmit);
        spinnerBoilerStatus.setEnabled(true);
        // The title starts read-only; imageEdit toggles it.
        editDialogTitle.setEnabled(false);

        List<String> statusList=Arrays.asList(getResources().getStringArray(R.array.device_status));
        StringSpinnerAdapter statusListAdapter = new StringSpinnerAdapter(getActivity(),statusList, R.layout.item_spinner);
        spinnerBoilerStatus.setAdapter(statusListAdapter);

        spinnerBoilerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 1 is the one getState maps to "M".
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // the seekbar is only shown for the "M" state
                if(i==1){
                    seekbarBoiler.setVisibility(View.VISIBLE);
                    textValueLadeleistung.setVisibility(View.GONE);
                }else{
                    seekbarBoiler.setVisibility(View.GONE);
                    textValueLadeleistung.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        buttonBoilerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Progress is sent only for position 1; for other positions it stays null and
                // String.valueOf(Object) sends the text "null".
                Integer progress = null;
                if(spinnerBoilerStatus.getSelectedItemPosition()==1){
                    progress = seekbarBoiler.getProgress();
                }
                // The title is trimmed before sending, and the mode code comes from getState.
                presenter.onBoilerDialogSubmit(deviceMac, editDialogTitle.getText().toString().trim(), String.valueOf(progress),
                        getState(spinnerBoilerStatus.getSelectedItemPosition()));
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(editDialogTitle.isEnabled()){
                    editDialogTitle.setEnabled(false);
                }else{
                    editDialogTitle.setEnabled(true);
                }
            }
        });
    }
    private void populateData(LiveViewDataItem data) {
        if(data==null){
            buttonBoilerSubmit.setEnabled(false);
        }else{
            // An empty or missing label falls back to the generic boiler title.
            if (data.getLabel() != null && !data.getLabel().isEmpty()) {
                editDialogTitle.setText(data.getLabel());
            } else {
                editDialogTitle.setText(R.string.text_live_device_boiler);
            }

            //values Watt
            if (data.getPower() != null) {
                textValueLeistung.setText(Utils.formattedLiveViewValue(getActivity(), data.getPower(), data.getUnit()));
            }

            //°C
            if (data.getTemperature() != null && data.getAvailable() && data.getTemperature() > 0) {
                textValueTemperature.setText(Html.fromHtml(Utils.getGermanFormattedValue(data.getTemperature()) + getString(R.string.degree_super_script)));
            } else {
                layouttemperature.setVisibility(View.GONE);
                textValueTemperature.setText(getString(R.string.live_label_not_available));
            }


            // Starts from the read-only charge text and switches to the seekbar only for "M"; "A"
            // selects position 2 and any other code position 0, the reverse of getState.
            if (data.getStatus() != null) {
                seekbarBoiler.setVisibility(View.GONE);
                textValueLadeleistung.setVisibility(View.VISIBLE);
                if (data.getStatus().equals("A")) {
                    spinnerBoilerStatus.setSelection(2);
                } else if (data.getStatus().equals("M")) {
                    spinnerBoilerStatus.setSelection(1);
                    seekbarBoiler.setVisibility(View.VISIBLE);
                    textValueLadeleistung.setVisibility(View.GONE);
                } else {
                    spinnerBoilerStatus.setSelection(0);
                }
            }
            if (data.getValue() != null) {
                String ladeleistung_selected = "";

                    try {
                        // The text is rounded while the seekbar gets the unrounded value, e.g.
                        // 42.6 shows "43%" and sets progress 42.6; a parse failure shows "--".
                        textValueLadeleistung.setText(String.valueOf(Math.round(data.getValue())) + "%");
                        ladeleistung_selected = String.valueOf(data.getValue());
                        seekbarBoiler.setProgress(Float.parseFloat(ladeleistung_selected));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        textValueLadeleistung.setText("--");
                    }
            }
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
        // Success always shows the fixed text "Erfolg"; the message argument is not used.
        Toast.makeText(getActivity(), "Erfolg", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String message) {
        enableAllViews();
        layoutLoader.setVisibility(View.GONE);
        // Errors show the message supplied by the presenter.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void disableAllViews(){
        spinnerBoilerStatus.setEnabled(false);
        editDialogTitle.setEnabled(false);
        seekbarBoiler.setEnabled(false);
        imageEdit.setClickable(false);
    }

    /**
     * Re-enables every input including the title field, so after any result the title is editable
     * even if it was locked before.
     */
    private void enableAllViews(){
        spinnerBoilerStatus.setEnabled(true);
        editDialogTitle.setEnabled(true);
        seekbarBoiler.setEnabled(true);
        imageEdit.setClickable(true);
    }

    /**
     * Maps spinner positions to the mode codes the presenter sends; positions outside 0 to 2 fall
     * back to "0".
     */
    private String getState(int position) {
        switch (position) {
            case 0: return "0";
            case 1: return "M";
            case 2: return "A";
            default: return "0";
        }
    }
}
