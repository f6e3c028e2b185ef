/*
 * A full-screen, non-cancelable dialog shows a car charger's live values and lets the user choose
 * a status and submit it for one device. A static getInstance creates the shared instance and
 * stores the host activity in static fields; showDialog must follow it and passes the arguments
 * bundle. onCreateView binds the views, parses the charger item from JSON and fills the labels and
 * values. Submit sends the MAC and the status code to the presenter, which calls back through
 * showLoader, onSuccess or onError. Status codes map to spinner positions in both directions: "M"
 * is 1, "A" is 2, and everything else is 0.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.adapters.StringSpinnerAdapter;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.CarChargerDialogPresenterImpl;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.LiveviewDialogsContract;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class CarChargerDialog extends BaseDialogFragment<CarChargerDialogPresenterImpl> implements LiveviewDialogsContract.LiveviewDialogView {

    /**
     * Argument key for a LiveViewDataItem serialized as JSON with Gson; onCreateView parses it
     * back.
     */
    public static final String BUNDLE_EXTRA_CAR_CHARGER_STRING = "BUNDLE_EXTRA_CAR_CHARGER_STRING";
    /**
     * Argument key for the device MAC that is passed to the presenter on submit.
     */
    public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";

    ImageView imageClose;
    TextViewPlus textDialogTitle;
    ImageView imageCarCharger;
    Spinner spinnerCarChargerStatus;
    RelativeLayout layoutLoader;
    TextViewPlus textValue3;
    TextViewPlus textValue2;
    TextViewPlus textValue1;
    TextViewPlus textLabel1;
    TextViewPlus textLabel2;
    TextViewPlus textLabel3;
    RelativeLayout layoutMode;
    RelativeLayout layout3;
    RelativeLayout layout2;
    RelativeLayout layout1;
    Button buttonCarChargerSubmit;

    /**
     * Host activity references: each getInstance call sets one of them and nulls the other, and
     * onDestroyView clears both. showDialog picks whichever one is set to get a fragment manager.
     */
    static FragmentActivity contextFragment;
    static AppCompatActivity context;
    /**
     * Shared instance replaced by every getInstance call; showDialog and hideRequestingDialog act
     * on it, not on the instance they are called on.
     */
    private static CarChargerDialog frag;



    LiveViewDataItem carChargerItem;

    String deviceMac;



    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so
     * imageClose and hideRequestingDialog are the ways out.
     */
    public static CarChargerDialog getInstance(AppCompatActivity context) {
        CarChargerDialog.context = context; CarChargerDialog.contextFragment = null;
        frag = new CarChargerDialog();
        frag.setCancelable(false);
        return frag;
    }

    public static CarChargerDialog getInstance(FragmentActivity context) {
        CarChargerDialog.contextFragment = context; CarChargerDialog.context = null;
        frag = new CarChargerDialog();
        frag.setCancelable(false);
        return frag;
    }

    /**
     * A visible shared instance causes an early return, so a second show cannot stack on the
     * first. Failures in show, such as no stored activity or a manager whose state was already
     * saved, are caught and only printed.
     */
    public void showDialog(Bundle args) {

        if (frag != null)
            if (frag.isVisible())
                return;

        frag.setArguments(args);

        try {
            if (context != null)
                frag.show(context.getSupportFragmentManager(), "txn_tag");
            else if(contextFragment!=null)
                frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
            else
                throw new IllegalArgumentException("No activity found");

        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }


    }

    /**
     * Closes the shared instance, if one exists, whichever object this is called on.
     */
    public void hideRequestingDialog() {
        if (frag != null) {
            frag.dismiss();
        }
    }

    @Override
    protected CarChargerDialogPresenterImpl createPresenter() {
        // The presenter is built with the host activity; only the submit click uses it.
        return new CarChargerDialogPresenterImpl(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here because it exists by onStart, and MATCH_PARENT in both
        // directions replaces the default wrap size to make the dialog full screen.
        Dialog dialog = getDialog();
        if (dialog != null)
            try {
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setLayout(width, height);
            } catch (Exception e) {
                e.printStackTrace();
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
        // Clearing the static activities keeps them from outliving the view, so a later showDialog
        // needs a new getInstance call first.
        context = null; contextFragment = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // We don't want title for the popup window
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The title feature has to be requested before the dialog gets its content, which is why
        // it happens before inflation and before returning the view.
        View rootView = inflater.inflate(R.layout.dialog_car_charger, container, false);
        Bundle args = getArguments();
        // initUI must run before populateData because populateData writes into the views that
        // initUI binds.
        initUI(rootView);
        // A missing JSON string makes Gson return null, and populateData then disables submit.
        carChargerItem = new Gson().fromJson(args.getString(BUNDLE_EXTRA_CAR_CHARGER_STRING),LiveViewDataItem.class);
        deviceMac = args.getString(BUNDLE_EXTRA_DEVICE_MAC);

        populateData(carChargerItem);
        return rootView;
    }

    private void initUI(View rootView) {
        imageClose = rootView.findViewById(R.id.imageClose);
        imageCarCharger = rootView.findViewById(R.id.imageEdit);
        textDialogTitle = rootView.findViewById(R.id.textDialogTitle);
        spinnerCarChargerStatus = rootView.findViewById(R.id.spinnerCarChargerStatus);
        layoutLoader = rootView.findViewById(R.id.loaderLayout);
        textValue3 = rootView.findViewById(R.id.textValue3);
        textValue2 = rootView.findViewById(R.id.textValue2);
        textValue1 = rootView.findViewById(R.id.textValue1);
        textLabel1 = rootView.findViewById(R.id.textLabel1);
        textLabel2 = rootView.findViewById(R.id.textLabel2);
        textLabel3 = rootView.findViewById(R.id.textLabel3);
        layoutMode = rootView.findViewById(R.id.layoutMode);
        layout3 = rootView.findViewById(R.id.layout3);
        layout2 = rootView.findViewById(R.id.layout2);
        layout1 = rootView.findViewById(R.id.layout1);
        buttonCarChargerSubmit = rootView.findViewById(R.id.buttonCarchargerSubmit);

        spinnerCarChargerStatus.setEnabled(true);
        // The device_status array supplies the spinner rows; its positions 0 to 2 must stay in
        // line with getStatus and populateData.
        List<String> deviceStatus = Arrays.asList(getResources().getStringArray(R.array.device_status));
        StringSpinnerAdapter adapterDevices= new StringSpinnerAdapter(
                getActivity(), deviceStatus, R.layout.item_spinner);
        spinnerCarChargerStatus.setAdapter(adapterDevices);
        // The listener does nothing, and the selection is read only on submit through getStatus.
        spinnerCarChargerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        buttonCarChargerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The presenter gets the MAC and a code such as "M", and reports progress back
                // through the LiveviewDialogView callbacks below.
                presenter.onCarChargerDialogSubmit(deviceMac,getStatus());
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imageCarCharger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }



    /**
     * A status of "A" selects position 2 and "M" selects 1; any other non-null value selects 0,
     * and null leaves the spinner where it was. Labels are overwritten only when the item has one,
     * otherwise the layout text stays. Each value is formatted with its own unit, and a
     * NumberFormatException shows "--" for that row alone, so the other rows still fill.
     */
    private void populateData(LiveViewDataItem carChargerDataItem) {


        if (carChargerDataItem != null) {

            if (carChargerDataItem.getStatus() != null) {
                textValue1.setVisibility(View.VISIBLE);
                if (carChargerDataItem.getStatus().equals("A")) {
                    spinnerCarChargerStatus.setSelection(2);
                } else if (carChargerDataItem.getStatus().equals("M")) {
                    spinnerCarChargerStatus.setSelection(1);
                } else {
                    spinnerCarChargerStatus.setSelection(0);
                }
            }

            if (carChargerDataItem.getCarChargerloadStatus() != null) {
                textLabel1.setText(carChargerDataItem.getCarChargerloadStatus());
            }

            try {
                textValue1.setText(Utils.formattedLiveViewValue(getActivity(), carChargerDataItem.getCarLoadValue(), carChargerDataItem.getCarLoadUnit()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                textValue1.setText("--");
            }

            if (carChargerDataItem.getCarChargerLeistunglabel() != null) {
                textLabel2.setText(carChargerDataItem.getCarChargerLeistunglabel());
            }

            try {
                textValue2.setText(Utils.formattedLiveViewValue(getActivity(), carChargerDataItem.getCarChargerLeistungvalue(), carChargerDataItem.getUnit()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                textValue2.setText("--");
            }

            if (carChargerDataItem.getCarChargertotalCapacitylabel() != null) {
                textLabel3.setText(carChargerDataItem.getCarChargertotalCapacitylabel());
            }

            try {
                textValue3.setText(Utils.formattedLiveViewValue(getActivity(), carChargerDataItem.getCarChargertotalCapacityvalue(), carChargerDataItem.getCarTotalCapacityUnit()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                textValue3.setText("--");
            }

            // Returning here keeps submit enabled, so only a null item reaches the line that
            // disables it.
            return;

        }
        buttonCarChargerSubmit.setEnabled(false);

    }

    @Override
    public void showLoader(String msg) {
        // The loader overlay shows and only the spinner is disabled; the submit button stays as it
        // is.
        layoutLoader.setVisibility(View.VISIBLE);
        disableAllViews();
    }

    @Override
    public void onSuccess(String message) {
        enableAllViews();
        layoutLoader.setVisibility(View.GONE);
        // The toast shows fixed text; the message argument is not used.
        Toast.makeText(getActivity(), "Erfolg", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String error) {
        enableAllViews();
        layoutLoader.setVisibility(View.GONE);
        // The presenter's error text is shown as given, after the controls are restored.
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();

    }

    private void disableAllViews() {
        spinnerCarChargerStatus.setEnabled(false);

    }

    private void enableAllViews() {
        spinnerCarChargerStatus.setEnabled(true);
    }

    /**
     * Reverses the mapping in populateData: position 1 gives "M", 2 gives "A", and 0 or the -1 of
     * no selection gives "0". For example, a charger loaded with status "A" and left untouched
     * submits "A".
     */
    private String getStatus() {
        switch (spinnerCarChargerStatus.getSelectedItemPosition()) {
            case 1:
                return "M";
            case 2:
                return "A";
            default:
                return "0";
        }

    }
}
