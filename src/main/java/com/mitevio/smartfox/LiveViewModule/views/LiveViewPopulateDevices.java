/*
 * Binds live readings of four device kinds (battery, car_charger, boiler and warm_pump) into
 * inflated item views, choosing the icon, name, values and units for each kind from the
 * WrapperLivedata it is given. populateHeaderOrFooterView fills fixed value slots.
 * populateDeviceItemsView either writes one value or builds a list of ItemData pages that
 * populateValuesFromString puts into a swipeable ViewFlow. Both methods tag the view with its
 * WrapperLivedata so that click handling can read it back and open the matching dialog, passing
 * the item serialized by Gson and the device id from the constructor's wrapper. The isHeute flag
 * is fixed per instance; it dims or trims what is shown and blocks some dialogs, and the page last
 * reported for each kind is kept in instance fields across calls.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView.CircleFlowIndicator;
import com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView.FlowIndicator;
import com.mitevio.smartfox.BaseModule.customViews.circleFlowLiveView.ViewFlow;
import com.mitevio.smartfox.LiveViewModule.adapter.ViewFlipperAdapter;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedata;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One instance serves one WrapperLivedataWithDeviceId. Its device id goes into every dialog
 * bundle, and the page positions below are shared by every item this instance populates.
 */
public class LiveViewPopulateDevices {

    private Context context;
    private WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId;
    /**
     * Static, so one object is shared by all instances; it is full width with height wrapping its
     * content.
     */
    public static final LinearLayout.LayoutParams layoutParamsMatchParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Zero width lets a LinearLayout split space by weight. The weight of 1 is only assigned in
     * the constructor, so it stays 0 until an instance has been created.
     */
    public static final LinearLayout.LayoutParams layoutParamsWeight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    private View.OnTouchListener onTouchListener;
    /**
     * Fixed for the instance's lifetime. When true, boiler and car_charger clicks open nothing,
     * extra boiler values are left out and battery containers are dimmed.
     */
    private boolean isHeute;
    /**
     * Page index last reported by a warm_pump ViewFlow's switch listener. setSelection restores it
     * on the next bind, so every warm_pump item bound by this instance shares one position.
     */
    private int currentPosWarmPump = 0;
    /**
     * Same as currentPosWarmPump, but for boiler ViewFlows.
     */
    private int currentPosBoiler = 0;



    public LiveViewPopulateDevices(Context context, WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId, boolean isHeute) {
        this.context = context;
        this.wrapperLivedataWithDeviceId= wrapperLivedataWithDeviceId;
        // Writes to the static params, so every construction sets the same weight of 1 on the one
        // shared object.
        layoutParamsWeight.weight = 1;
        this.isHeute = isHeute;
    }



    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }


    /**
     * Fills a header or footer item. Containers 2 and 3 are only ever made visible here,
     * so their starting visibility comes from the layout.
     */
    public void populateHeaderOrFooterView(View item, WrapperLivedata wrapperLivedata){
        // Every view is looked up by id in item, so the item layout must provide the ids used
        // below; containers 2 and 3 wrap the second and third value slots.
        TextViewPlus txtDeviceValue1 = item.findViewById(R.id.deviceValue1);
        TextViewPlus txtDeviceValue2 = item.findViewById(R.id.deviceValue2);
        TextViewPlus txtDeviceValue3 = item.findViewById(R.id.deviceValue3);
        LinearLayout container2 = item.findViewById(R.id.container2);
        LinearLayout container3 = item.findViewById(R.id.container3);
        RelativeLayout container = item.findViewById(R.id.mainContainer);
        TextViewPlus txtDeviceName = item.findViewById(R.id.textDeviceName);
        ImageView imgDashBoard = item.findViewById(R.id.imageDashboard);
        ImageView imgViewStatus = item.findViewById(R.id.imageDeviceStatus);


        // Status codes map to icons: A to automatic, M and 1 to manual, and 0 to off; any other
        // code keeps the icon the layout set. With no item or no status the icon is made
        // INVISIBLE, which keeps its space, unlike the GONE used in populateDeviceItemsView.
        if (wrapperLivedata.getItem() != null && wrapperLivedata.getItem().getStatus() != null) {
            if (wrapperLivedata.getItem().getStatus().equals("A")) {
                imgViewStatus.setImageResource(R.drawable.ic_radio_automatic);
            } else if (wrapperLivedata.getItem().getStatus().equals("M")) {
                imgViewStatus.setImageResource(R.drawable.ic_radio_manual);
            } else if (wrapperLivedata.getItem().getStatus().equals("0")) {
                imgViewStatus.setImageResource(R.drawable.ic_radio_off);
            } else if (wrapperLivedata.getItem().getStatus().equals("1")) {
                imgViewStatus.setImageResource(R.drawable.ic_radio_manual);
            }
        } else {
            imgViewStatus.setVisibility(View.INVISIBLE);
        }

        // A switch on a String throws NullPointerException if getName returns null. A name outside
        // the four cases leaves the slots as the layout set them.
        switch (wrapperLivedata.getName())
        {
            case "battery":
                double value = 0;
                // If getValue throws NumberFormatException, the value stays 0 and the item still
                // renders.
                try {
                    value = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Rounded to a whole number, e.g. 57.6 becomes 58 and 57.4 becomes 57. The unit
                // here is a fixed percent sign, not the item's unit.
                txtDeviceValue1.setText(Html.fromHtml(String.valueOf(Math.round(value))));
                txtDeviceValue1.setUnit("%");
                imgDashBoard.setImageResource(R.drawable.ic_battery);
                txtDeviceName.setText(context.getString(R.string.text_live_device_battery));

                // Dims the container to 40 percent opacity when isHeute is set. It is set back to
                // 1 otherwise, so an earlier dimming of the same view does not persist.
                if (isHeute)
                    container.setAlpha(0.4f);
                else
                    container.setAlpha(1f);

                break;
            case "car_charger":

                double carChargerValue = 0;
                try {
                    carChargerValue = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The unit is derived from both the value and the item's unit string, while the
                // number is formatted separately; the two go into the value text and its unit
                // independently.
                Spanned spannedUnit= Utils.formattedUnit(context, carChargerValue, wrapperLivedata.getItem().getUnit());

                txtDeviceValue1.setText(Utils.formattedValueWithoutUnitForUI(carChargerValue));
                txtDeviceValue1.setUnit(spannedUnit);
                // This runs after the status block, so when isHeute is false the icon is shown
                // even if a missing status made it INVISIBLE above.
                if (isHeute)
                    imgViewStatus.setVisibility(View.GONE);
                else
                    imgViewStatus.setVisibility(View.VISIBLE);

                imgDashBoard.setImageResource(R.drawable.ic_car_charger);
                txtDeviceName.setText(context.getString(R.string.text_live_device_carcharger));
                break;

            case "boiler":
                imgDashBoard.setImageResource(R.drawable.ic_live_boiler);

                // A non-empty label is shown title-cased through Utils.toTitlecase; a null or
                // empty label falls back to the generic boiler string.
                if (wrapperLivedata.getItem().getLabel() != null && !wrapperLivedata.getItem().getLabel().isEmpty()) {
                    String name = Utils.toTitlecase(wrapperLivedata.getItem().getLabel());
                    txtDeviceName.setText(name);
                } else {
                    txtDeviceName.setText(context.getString(R.string.text_live_device_boiler));
                }

                // The boiler's main value is its power. getValue is read further down as a
                // percentage instead.
                double boilerPower = 0;
                try {
                    boilerPower = wrapperLivedata.getItem().getPower();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                String unit = wrapperLivedata.getItem().getUnit();

                txtDeviceValue1.setText(Utils.formattedValueWithoutUnitForUI(boilerPower));
                txtDeviceValue1.setUnit(Utils.formattedUnit(context, boilerPower, unit));

                // The temperature and percentage slots are filled only when isHeute is false.
                if (!isHeute) {
                    // -1 marks a missing reading: if getTemperature throws, the value stays
                    // negative and container2 stays hidden.
                    double temperatureValue = -1;
                    try {
                        temperatureValue = wrapperLivedata.getItem().getTemperature();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    String celcius = context.getString(R.string.degree_super_script);


                    // Zero counts as a reading, so 0 degrees still shows; only negative values,
                    // including the -1 default, keep the slot hidden.
                    if (temperatureValue >= 0) {
                        container2.setVisibility(View.VISIBLE);
                        txtDeviceValue2.setText(Utils.formattedLiveViewTemperature(temperatureValue));
                        txtDeviceValue2.setUnit(Html.fromHtml(celcius));
                    }


                    double percentageValue = -1;
                    try {
                        percentageValue = wrapperLivedata.getItem().getValue();
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (percentageValue >= 0) {
                        container3.setVisibility(View.VISIBLE);
                        // The cast truncates, e.g. 42.9 shows as 42, unlike the rounding used for
                        // the battery.
                        txtDeviceValue3.setText(String.valueOf((int) percentageValue));

                        txtDeviceValue3.setUnit("%");
                    }
                }

                break;
            case "warm_pump":
                double electricValue = 0;
                try {
                    electricValue = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                Spanned spannedUnitWp = Utils.formattedUnit(context, electricValue, wrapperLivedata.getItem().getUnit());
                txtDeviceValue1.setText(Utils.formattedValueWithoutUnitForUI(electricValue));
                // The formatted unit is flattened with toString, which drops any span styling, and
                // then gets the suffix " el".
                txtDeviceValue1.setUnit(spannedUnitWp.toString() + " el");

                // Same -1 convention: a failed read leaves container2 hidden.
                double bufferTemperature = -1;
                try {
                    bufferTemperature = wrapperLivedata.getItem().getTemperatureBuffer();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                String celciusTempWP = context.getString(R.string.degree_super_script);

                if (bufferTemperature >= 0) {
                    container2.setVisibility(View.VISIBLE);
                    txtDeviceValue2.setText(Utils.formattedLiveViewTemperature(bufferTemperature));
                    txtDeviceValue2.setUnit(Html.fromHtml(celciusTempWP));
                }

                double thermalValue = -1;
                try {
                    thermalValue = wrapperLivedata.getItem().getThermvalue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                // The thermal slot reuses the item's unit, parsed as HTML. No " th" suffix is
                // added, unlike in populateDeviceItemsView.
                String unitThermal = wrapperLivedata.getItem().getUnit();

                if (thermalValue >= 0) {
                    container3.setVisibility(View.VISIBLE);
                    txtDeviceValue3.setText(Utils.formattedLiveViewValueWarmp(context, thermalValue));
                    txtDeviceValue3.setUnit(Html.fromHtml(unitThermal));
                }


                imgDashBoard.setImageResource(R.drawable.ic_water_pump);
                txtDeviceName.setText(context.getString(R.string.text_live_device_warmpump));

                break;
        }

        // The click listener below reads this tag back; without a WrapperLivedata tag, a click
        // does nothing.
        item.setTag(wrapperLivedata);

        // Reads the wrapper from the clicked view's tag and sends each kind to its dialog, with
        // the item as JSON and the device id. Boiler and car_charger return early when isHeute is
        // set; warm_pump always opens and also receives isHeute; battery does nothing.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WrapperLivedata wrapperLivedata = null;
                if (v.getTag() != null && v.getTag() instanceof WrapperLivedata) {
                    wrapperLivedata = (WrapperLivedata) v.getTag();
                    if (wrapperLivedata != null) {
                        if (wrapperLivedata.getName().equals("boiler")) {
                            if (isHeute)
                                return;
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_EXTRA_BOILER_STRING", new Gson().toJson(wrapperLivedata.getItem()));
                            bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());

                            // The cast requires context to be an AppCompatActivity; any other
                            // Context throws ClassCastException when clicked.
                            BoilerDialog.getInstance((AppCompatActivity)context).showDialog(bundle);

                        } else if (wrapperLivedata.getName().equals("warm_pump")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_EXTRA_WARM_PUMP_STRING", new Gson().toJson(wrapperLivedata.getItem()));
                            bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());
                            bundle.putBoolean("BUNDLE_EXTRA_IS_HEUTE", isHeute);

                            WarmPumpDialog.getInstance((AppCompatActivity)context).showDialog(bundle);

                        } else if (wrapperLivedata.getName().equals("battery")) {
                            // the battery has no detail dialog
                        } else if (wrapperLivedata.getName().equals("car_charger")) {
                            if (isHeute)
                                return;
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_EXTRA_CAR_CHARGER_STRING", new Gson().toJson(wrapperLivedata.getItem()));
                            bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());

                            CarChargerDialog.getInstance((AppCompatActivity)context).showDialog(bundle);
                        }
                    }
                }
            }
        });
    }


    /**
     * Renders a device row that shows either one value in deviceValue1 or several ItemData pages
     * in a ViewFlow with a circle indicator. Clicks from both the row and the ViewFlow then go to
     * onDeviceClickListener.
     */
    public void populateDeviceItemsView(View item, WrapperLivedata wrapperLivedata) {
        ViewFlow viewflow = item.findViewById(R.id.viewflow);
        CircleFlowIndicator indic = item.findViewById(R.id.viewflowindic);
        TextViewPlus txtDeviceValue = item.findViewById(R.id.deviceValue1);
        TextViewPlus txtDeviceName = item.findViewById(R.id.textDeviceName);
        final RelativeLayout container = item.findViewById(R.id.container);
        ImageView imgDashBoard = item.findViewById(R.id.imageDashboard);
        ImageView statusImageView = item.findViewById(R.id.imageDeviceStatus);


        // Pages for the ViewFlow, in display order; only the warm_pump and boiler cases add to
        // this list.
        ArrayList<ItemData> values = new ArrayList<>();

        if (wrapperLivedata.getItem() != null && wrapperLivedata.getItem().getStatus() != null) {
            if (wrapperLivedata.getItem().getStatus().equals("A")) {
                statusImageView.setImageResource(R.drawable.ic_radio_automatic);
            } else if (wrapperLivedata.getItem().getStatus().equals("M")) {
                statusImageView.setImageResource(R.drawable.ic_radio_manual);
            } else if (wrapperLivedata.getItem().getStatus().equals("0")) {
                statusImageView.setImageResource(R.drawable.ic_radio_off);
            } else if (wrapperLivedata.getItem().getStatus().equals("1")) {
                statusImageView.setImageResource(R.drawable.ic_radio_manual);
            }
        } else {
            // Hidden with GONE here, so the row gives up the icon's space.
            statusImageView.setVisibility(View.GONE);
        }

        switch (wrapperLivedata.getName()) {
            case "battery":

                double value = 0;
                try {
                    value = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Unlike the header view, the unit comes from Utils.formattedUnit with the item's
                // unit instead of a fixed percent sign.
                Spanned spannedUnitBattery = Utils.formattedUnit(context, value, wrapperLivedata.getItem().getUnit());

                txtDeviceValue.setText(Html.fromHtml(String.valueOf(Math.round(value))));
                txtDeviceValue.setUnit(spannedUnitBattery);
                // A reading of exactly 0, including the default left when getValue throws, fades
                // the whole item to 20 percent opacity. This is the only alpha this method sets on
                // item itself.
                if (value == 0)
                    item.setAlpha(0.2f);


                // Battery and car_charger show a single value, so the ViewFlow is removed and the
                // indicator is left invisible.
                viewflow.setVisibility(View.GONE);
                indic.setVisibility(View.INVISIBLE);

                imgDashBoard.setImageResource(R.drawable.ic_battery);
                txtDeviceName.setText(context.getString(R.string.text_live_device_battery));

                if (isHeute)
                    container.setAlpha(0.4f);
                else
                    container.setAlpha(1f);
                break;

            case "car_charger":

                double carChargerValue = 0;
                try {
                    carChargerValue = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                // This is set after the status block, so when isHeute is false the icon becomes
                // visible again even if a missing status had made it GONE.
                if (isHeute)
                    statusImageView.setVisibility(View.GONE);
                else
                    statusImageView.setVisibility(View.VISIBLE);

                Spanned spannedUnitCar= Utils.formattedUnit(context, carChargerValue, wrapperLivedata.getItem().getUnit());

                txtDeviceValue.setText(Utils.formattedValueWithoutUnitForUI(carChargerValue));
                txtDeviceValue.setUnit(spannedUnitCar);

                viewflow.setVisibility(View.GONE);
                indic.setVisibility(View.INVISIBLE);

                imgDashBoard.setImageResource(R.drawable.ic_car_charger);
                txtDeviceName.setText(context.getString(R.string.text_live_device_carcharger));
                break;

            case "warm_pump":
                double electricValue = 0;
                try {
                    electricValue = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Computed once and reused for the electric page, the " th" thermal page and the
                // single-value fallback.
                Spanned strUnit = Utils.formattedUnit(context, electricValue, wrapperLivedata.getItem().getUnit());

                double bufferTemperature = -1;
                try {
                    bufferTemperature = wrapperLivedata.getItem().getTemperatureBuffer();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                String celciusTempWarmPump = context.getString(R.string.degree_super_script);


                double thermalValue = -1;
                try {
                    thermalValue = wrapperLivedata.getItem().getThermvalue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                Spanned spannedWarmpump = Utils.formattedValueWithoutUnitForUI(electricValue);
                // The electric page is always first. E.g. with isHeute false, buffer 45 and
                // thermal 3.2, the list holds the electric, temperature and thermal pages, three
                // in all.
                values.add(new ItemData(spannedWarmpump, Html.fromHtml(strUnit.toString() + " el")));

                // The buffer temperature page is skipped when isHeute is set. Even so, a
                // non-negative buffer reading still selects the ViewFlow below, which then holds
                // only the pages that were added.
                if (bufferTemperature >= 0 ) {
                    if (!isHeute)
                        values.add(new ItemData(Utils.formattedLiveViewTemperature(bufferTemperature), Html.fromHtml(celciusTempWarmPump)));
                }

                if (thermalValue >= 0) {
                    values.add(new ItemData(Utils.formattedLiveViewValueWarmp(context, thermalValue), Html.fromHtml(strUnit.toString() + " th")));
                }

                // Either extra reading switches to the ViewFlow. The side buffer equals the page
                // count, e.g. 3 in the three-page case.
                if (bufferTemperature >= 0 || thermalValue >= 0) {
                    txtDeviceValue.setVisibility(View.GONE);
                    viewflow.setVisibility(View.VISIBLE);
                    indic.setVisibility(View.VISIBLE);
                    viewflow.setSideBuffer(values.size());

                    populateValuesFromString(values, viewflow, indic, wrapperLivedata);
                }else {
                    // Without extra readings, the electric value shows directly with the plain
                    // formatted unit and no " el" suffix.
                    txtDeviceValue.setVisibility(View.VISIBLE);
                    txtDeviceValue.setText(spannedWarmpump);
                    txtDeviceValue.setUnit(strUnit);

                    viewflow.setVisibility(View.GONE);
                    indic.setVisibility(View.INVISIBLE);
                }

                // The listener only records the page, so the next bind of any warm_pump item by
                // this instance returns to it through setSelection.
                viewflow.setOnViewSwitchListener(new FlowIndicator() {
                    @Override
                    public void onSwitched(View view, int position) {
                        currentPosWarmPump = position;
                    }

                    @Override
                    public void onScrolled(int h, int v, int oldh, int oldv) {
                    }

                    @Override
                    public void setViewFlow(ViewFlow view) {
                    }
                });


                // Runs in both branches, including when the ViewFlow is GONE.
                viewflow.setSelection(currentPosWarmPump);

                imgDashBoard.setImageResource(R.drawable.ic_water_pump);
                txtDeviceName.setText(context.getString(R.string.text_live_device_warmpump));

                break;

            case "boiler":

                double boilerPower = 0;

                try {
                    boilerPower = wrapperLivedata.getItem().getPower();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                Spanned boilerPowerUnit = Utils.formattedUnit(context, boilerPower, wrapperLivedata.getItem().getUnit());
                Spanned  boilerPowerSpanned = Utils.formattedValueWithoutUnitForUI(boilerPower);
                // Power is always the first boiler page, whatever isHeute is.
                values.add(new ItemData(boilerPowerSpanned, boilerPowerUnit));

                double boilerTemperature = -1;
                try {
                    boilerTemperature = wrapperLivedata.getItem().getTemperature();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                String celcius = context.getString(R.string.degree_super_script);
                String percentsign = "%";

                  // The temperature and percent pages are added only when isHeute is false; zero
                  // counts as a reading here too.
                  if (boilerTemperature >= 0&& !isHeute) {
                    Spanned strCelcius = Html.fromHtml(celcius);
                    values.add(new ItemData(Utils.formattedLiveViewTemperature(boilerTemperature), strCelcius));
                }


                double boilerPercent = -1;
                try {
                    boilerPercent = wrapperLivedata.getItem().getValue();
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }

                Spanned percentSpanned;
                if (boilerPercent >= 0 ) {
                    if (!isHeute) {
                        percentSpanned = Html.fromHtml(percentsign);

                        // The percentage is truncated to an int, e.g. 87.6 shows as 87.
                        values.add(new ItemData(SpannableStringBuilder.valueOf(String.valueOf((int) boilerPercent)), percentSpanned));
                    }
                }

                // With isHeute set, the boiler always shows only its power value, whatever extra
                // readings exist.
                if (!isHeute) {
                    if (boilerTemperature >= 0 || boilerPercent >= 0) {
                        txtDeviceValue.setVisibility(View.GONE);
                        viewflow.setVisibility(View.VISIBLE);
                        indic.setVisibility(View.VISIBLE);
                        // The side buffer matches the number of pages built above, from one to
                        // three.
                        viewflow.setSideBuffer(values.size());

                        populateValuesFromString(values, viewflow, indic, wrapperLivedata);
                    } else {
                        txtDeviceValue.setText(boilerPowerSpanned);
                        txtDeviceValue.setUnit(boilerPowerUnit);

                        txtDeviceValue.setVisibility(View.VISIBLE);
                        viewflow.setVisibility(View.GONE);
                        indic.setVisibility(View.INVISIBLE);
                    }
                }else{
                    txtDeviceValue.setText(boilerPowerSpanned);
                    txtDeviceValue.setUnit(boilerPowerUnit);

                    txtDeviceValue.setVisibility(View.VISIBLE);
                    viewflow.setVisibility(View.GONE);
                    indic.setVisibility(View.INVISIBLE);
                }

                // Records the boiler page so that setSelection below restores it on the next
                // boiler bind.
                viewflow.setOnViewSwitchListener(new FlowIndicator() {
                    @Override
                    public void onSwitched(View view, int position) {
                        currentPosBoiler = position;
                    }

                    @Override
                    public void onScrolled(int h, int v, int oldh, int oldv) {
                    }

                    @Override
                    public void setViewFlow(ViewFlow view) {
                    }
                });

                viewflow.setSelection(currentPosBoiler);

                imgDashBoard.setImageResource(R.drawable.ic_live_boiler);

                // Here the label is shown as given, without the title-casing the header view
                // applies.
                if (wrapperLivedata.getItem().getLabel() != null && !wrapperLivedata.getItem().getLabel().isEmpty()) {
                    String name = wrapperLivedata.getItem().getLabel();
                    txtDeviceName.setText(name);
                } else {
                    txtDeviceName.setText(context.getString(R.string.text_live_device_boiler));
                }

                break;
        }

        // Both the row and the ViewFlow carry the wrapper as their tag, so onDeviceClickListener
        // can read it from whichever view it receives.
        item.setTag(wrapperLivedata);
        viewflow.setTag(wrapperLivedata);
        // A tap on a ViewFlow page becomes a click on the row, so the row's listener, set just
        // below, handles it with item as the view.
        viewflow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                item.performClick();
            }
        });

        item.setOnClickListener(onDeviceClickListener);
    }


    /**
     * Builds a new ViewFlipperAdapter over the pages on every call and gives it the same device
     * click listener. The indicator is linked to the ViewFlow after the adapter is set.
     */
    private void populateValuesFromString(ArrayList<ItemData> values, ViewFlow viewflow, CircleFlowIndicator indicator, WrapperLivedata wrapperLivedata) {

        ViewFlipperAdapter viewFlipperAdapter = new ViewFlipperAdapter(context, values, wrapperLivedata);
        viewFlipperAdapter.setOnItemClickListener(onDeviceClickListener);

        viewflow.setAdapter(viewFlipperAdapter);
        viewflow.setFlowIndicator(indicator);
    }

    /**
     * A field initializer, so it exists before the constructor body runs; it reads isHeute and the
     * device id at click time. Its dispatch per kind matches the header view's anonymous listener.
     */
    private View.OnClickListener onDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WrapperLivedata wrapperLivedata = null;
            if (v.getTag() != null && v.getTag() instanceof WrapperLivedata) {
                wrapperLivedata = (WrapperLivedata)v.getTag();
                if (wrapperLivedata != null) {
                    if (wrapperLivedata.getName().equals("boiler")) {
                        if (isHeute)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_EXTRA_BOILER_STRING", new Gson().toJson(wrapperLivedata.getItem()));
                        bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());

                        BoilerDialog.getInstance((AppCompatActivity)context).showDialog(bundle);
                    }

                    else if (wrapperLivedata.getName().equals("warm_pump")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_EXTRA_WARM_PUMP_STRING", new Gson().toJson(wrapperLivedata.getItem()));
                        bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());
                        bundle.putBoolean("BUNDLE_EXTRA_IS_HEUTE", isHeute);

                        WarmPumpDialog.getInstance((AppCompatActivity)context).showDialog(bundle);
                    }

                    else if (wrapperLivedata.getName().equals("battery")) {
                        // the battery has no detail dialog
                    }

                    else if (wrapperLivedata.getName().equals("car_charger")) {
                        if (isHeute)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_EXTRA_CAR_CHARGER_STRING", new Gson().toJson(wrapperLivedata.getItem()));
                        bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());

                        CarChargerDialog.getInstance((AppCompatActivity)context).showDialog(bundle);
                    }
                }
            }
        }
    };


    /**
     * One ViewFlow page: a formatted value and its unit, both Spanned. As a non-static inner
     * class, each instance holds a reference to its enclosing LiveViewPopulateDevices.
     */
    public class ItemData {
        Spanned value;
        Spanned unit;

        ItemData(Spanned value, Spanned unit) {
            this.value = value;
            this.unit = unit;
        }

        public Spanned getValue() {
            return value;
        }

        public Spanned getUnit() {
            return unit;
        }
    }

    public View getHorizontalDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider_live_view));
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(1, context)));
        return divider;
    }

    /**
     * The counterpart of getHorizontalDivider: 1 dp wide and as tall as its parent.
     */
    public View getVerticalDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.divider_live_view));
        divider.setLayoutParams(new LinearLayout.LayoutParams((int) Utils.convertDpToPixel(1, context),LinearLayout.LayoutParams.MATCH_PARENT));
        return divider;
    }
}
