/*
 * Renders a live snapshot of a household's power data: PV production on an arc gauge, consumption
 * on a donut ring, grid purchase and feed-in values, three flow arrows, up to four relay badges,
 * rows of device tiles and a weather tile. onResume asks the presenter to fetch, and the presenter
 * reports back through showLoader, onSuccess or onError. onSuccess stores the received wrapper,
 * runs each handle* method on its LiveViewData, rebuilds the device rows, formats the timestamp
 * and requests weather for the reported location. Weather is drawn from ResponseWeather events,
 * which reach this fragment only while it is registered with EventBus between onStart and onStop.
 * The stored wrapper is the state shared by the production tap handler, the device populator and
 * the weather label.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.CustomGestureDetector;
import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.BaseModule.customViews.ArcProgress;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.DonutProgress;
import com.mitevio.smartfox.BaseModule.customViews.SKFlowLine;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.TriStateView;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.model.Location;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedata;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewContract;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewPresenterImpl;
import com.mitevio.smartfox.LiveViewModule.utils.Utils;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.WeatherModule.manager.WeatherIconsManager;
import com.mitevio.smartfox.WeatherModule.manager.WeatherManager;
import com.mitevio.smartfox.WeatherModule.model.Main;
import com.mitevio.smartfox.WeatherModule.model.ResponseWeather;
import com.mitevio.smartfox.WeatherModule.model.WeatherItem;
import com.mitevio.smartfox.WeatherModule.weatherUtils.WeatherUtils;
import com.google.gson.Gson;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view callback, as the click listener for the four relay badges, and as a
 * touch listener that drives swipes on ViewFlipper children.
 */
public class LiveviewHeuteFragment extends BaseFragment<LiveviewPresenterImpl> implements LiveviewContract.LoadLiveView, View.OnClickListener, View.OnTouchListener {

    GridViewWithHeaderAndFooter gridView;
    ArcProgress progressProduction;
    DonutProgress progressSmartfoxHome;
    ImageView imageSmartfox, imageWeather, imageTower;
    SKFlowLine arrowLeft, arrowRight, arrowBottom;
    RelativeLayout layoutWeather, layoutArrows;

    LinearLayout layoutInnerArrows, layoutRelays;
    TextViewPlus textLabelTowerToHome, textSmartfoxValue, textValueTowerToHome;
    TextViewPlus textLabelSmartfox;
    TextViewPlus textDate;

    RelativeLayout layoutSmartfox;
    RelativeLayout layoutProduction;

    RelativeLayout layoutNoData;
    RelativeLayout layoutValueToTower;

    LinearLayout linearLayout1, linearLayout2;

    TextViewPlus textValueProduction, textLabelProduction;
    TextViewPlus textLabelWeather, textWeather, textError;

    TextViewPlus textLabelValueToTower, textLabelToTower;

    TriStateView relay1, relay2, relay3, relay4;
    /**
     * Built lazily on the first setGridView call and reused on every later call, so it keeps the
     * wrapper that was current at that first call.
     */
    LiveViewPopulateDevices liveViewPopulateDevices;

    /**
     * Holds the device list from the latest setGridView call, in getDevices order, with at most
     * four entries.
     */
    ArrayList<WrapperLivedata> devices;
    WeatherManager weatherManager;
    /**
     * Stays null until onSuccess receives usable data, and is not cleared when a later response is
     * empty or fails. The production tap handler, the device populator and handleWeather all read
     * it.
     */
    WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId;
    LinearLayout linearDevices;

    /**
     * Replaced by a new detector on every onTouch call that hits a ViewFlipper.
     */
    GestureDetector gestureDetector;

    /**
     * Built once by handleRelays, so index i maps to relay i+1 and lines up with the order
     * getRelays produces.
     */
    TriStateView[] relayViews;
    /**
     * Always returns false, so touches on the device views it is attached to are not consumed and
     * still reach their normal handlers.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    public LiveviewHeuteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment framework attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_live_view_inner, container, false);
        // initUI must run before any presenter callback, because every handler dereferences the
        // views it looks up.
        initUI(view);

        // The static request coordinates are reset to 0.0 each time the view is created, before
        // onSuccess passes a location to getWeather.
        weatherManager = new WeatherManager(getActivity());
        WeatherManager.REQUESTED_LON = 0.0;
        WeatherManager.REQUESTED_LAT = 0.0;

        return view;
    }

    /**
     * Looks up all child views, gives the three flow lines their fixed geometry and colours, dims
     * the relay row and wires the click listeners. Every view id it reads must exist in
     * fragment_live_view_inner, or a later dereference throws.
     */
    private void initUI(View view) {
        // These two row containers are created in code rather than inflated; setGridView reuses
        // them for the two-tile rows of the device grid.
        linearLayout1 = new LinearLayout(getActivity());
        linearLayout2 = new LinearLayout(getActivity());

        // GridView
        gridView = view.findViewById(R.id.gridView);

        // Progress
        progressProduction = view.findViewById(R.id.progressProduction);
        progressSmartfoxHome = view.findViewById(R.id.progressSmartfoxHome);

        // Images
        imageSmartfox = view.findViewById(R.id.imageSmartfox);
        imageWeather = view.findViewById(R.id.imageWeather);
        imageTower = view.findViewById(R.id.imageTower);

        // Arrows
        arrowLeft = view.findViewById(R.id.imageArrowToHome);
        arrowRight = view.findViewById(R.id.imageArrowToTower);
        arrowBottom = view.findViewById(R.id.imageArrowTowerToHome);

        // Each flow line gets fixed start and end anchors, its colour and a thickness of 3 on
        // tablets or 5 otherwise, then enable().stop(). The flow methods later repeat the same
        // anchors and thickness, so a change here must be made there too.
        arrowLeft.setStartPosition(SKFlowLine.Position.TOP_RIGHT)
                .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT)
                .setLineColor(getResources().getColor(R.color.liveview_green))
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                .enable()
                .stop();

        arrowRight.setStartPosition(SKFlowLine.Position.TOP_LEFT)
                .setEndPosition(SKFlowLine.Position.BOTTOM_RIGHT)
                .setLineColor(getResources().getColor(R.color.text_red))
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                .enable()
                .stop();

        arrowBottom.setStartPosition(SKFlowLine.Position.CENTER_RIGHT)
                .setEndPosition(SKFlowLine.Position.CENTER_LEFT)
                .setLineColor(getResources().getColor(R.color.liveview_blue))
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                .enable()
                .stop();

        // linear arrows
        layoutInnerArrows = view.findViewById(R.id.layoutInnerArrows);
        // Right after this lookup the relay row is disabled and drawn at 0.2 alpha, and nothing in
        // this class changes that back.
        layoutRelays = view.findViewById(R.id.layoutRelays);

        // relays
        layoutRelays.setEnabled(false);
        layoutRelays.setAlpha(0.2f);

        // Layouts
        layoutSmartfox = view.findViewById(R.id.layoutSmartfox);
        layoutProduction = view.findViewById(R.id.layoutProduction);
        layoutWeather = view.findViewById(R.id.layoutWeather);
        layoutArrows = view.findViewById(R.id.layoutArrows);

        linearDevices = view.findViewById(R.id.layoutDevices);
        // TextViews
        textDate = view.findViewById(R.id.textDate);
        textValueProduction = view.findViewById(R.id.textValueProduction);
        textLabelProduction = view.findViewById(R.id.textLabelProduction);
        textSmartfoxValue = view.findViewById(R.id.textSmartfoxValue);
        textLabelSmartfox = view.findViewById(R.id.textLabelSmartfox);
        textLabelWeather = view.findViewById(R.id.textLabelWeather);
        textWeather = view.findViewById(R.id.textWeather);
        textError = view.findViewById(R.id.textError);

        textValueTowerToHome = view.findViewById(R.id.textValueTowerToHome);
        textLabelTowerToHome = view.findViewById(R.id.textLabelTowerToHome);

        layoutNoData = view.findViewById(R.id.layoutNoData);

        layoutValueToTower = view.findViewById(R.id.layoutValueToTower);

        textLabelValueToTower = view.findViewById(R.id.textLabelValueToTower);
        textLabelToTower = view.findViewById(R.id.textLabelToTower);

        // Relays
        relay1 = view.findViewById(R.id.relay1);
        relay2 = view.findViewById(R.id.relay2);
        relay3 = view.findViewById(R.id.relay3);
        relay4 = view.findViewById(R.id.relay4);

        // All four badges share this fragment as their click listener and are told apart by
        // reference in onClick.
        relay1.setOnClickListener(this);
        relay2.setOnClickListener(this);
        relay3.setOnClickListener(this);
        relay4.setOnClickListener(this);

        // Tapping the production block opens ProductionDialog with the current data serialized to
        // JSON, the device id, and a flag marking this as the live screen.
        layoutProduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful response the wrapper is still null, so the
                // dereference throws. The catch turns that into a logged no-op tap.
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_EXTRA_LIVE_DATA", new Gson().toJson(wrapperLivedataWithDeviceId.getLiveviewData()));
                    bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());
                    bundle.putBoolean("BUNDLE_EXTRA_IS_HEUTE", true);
                    ProductionDialog.getInstance(getActivity()).showDialog(bundle);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Rebuilds the device area from scratch. The number of available devices picks the shape: one
     * device gives one full-width row; two give two full-width rows; three give a full-width row
     * plus a row of two half tiles; four give two rows of two half tiles. A horizontal divider
     * follows every row. With zero devices the area is just left empty.
     */
    private void setGridView(LiveViewData liveViewData) {

        if (liveViewPopulateDevices == null) {
            liveViewPopulateDevices = new LiveViewPopulateDevices(getActivity(),
                    wrapperLivedataWithDeviceId, true);
        }
        // The listener is set on every call, not only when the populator is first created.
        liveViewPopulateDevices.setOnTouchListener(onTouchListener);

        // The reused row containers must lose their old tiles, and linearDevices must lose the
        // rows themselves. Adding a view that still has a parent throws IllegalStateException, so
        // skipping this step would crash on the second response.
        if (linearLayout1 != null) {
            linearLayout1.removeAllViews();
        }

        if (linearLayout2 != null) {
            linearLayout2.removeAllViews();
        }

        if (linearDevices != null) {
            linearDevices.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // params fills the width for full rows. params2 uses width 0 with weight 1, so two tiles
        // in a row split it evenly. For example, on a 1080px-wide row each tile gets about half of
        // what remains after the vertical divider.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;

        linearLayout1.setLayoutParams(params);
        linearLayout2.setLayoutParams(params);


        // Header and footer use the same full-width layout. Views inflated with a null root carry
        // no layout params, which is why each one gets params explicitly before being added.
        View headerView = inflater.inflate(R.layout.header_grid_live_devices, null, false);
        View footerView = inflater.inflate(R.layout.header_grid_live_devices, null, false);

        View itemView1 = inflater.inflate(R.layout.item_grid_live_devices, null, false);
        View itemView2 = inflater.inflate(R.layout.item_grid_live_devices, null, false);
        View itemView3 = inflater.inflate(R.layout.item_grid_live_devices, null, false);
        View itemView4 = inflater.inflate(R.layout.item_grid_live_devices, null, false);

        // getDevices returns at most four entries, so the switch below covers every non-empty
        // size.
        devices = getDevices(liveViewData);

        switch (devices.size()) {
            // Example: if only the car charger and the battery report available, the size is 2 and
            // the code takes the two-full-rows branch, with the car charger first.
            case 1:
                // Set header
                liveViewPopulateDevices.populateHeaderOrFooterView(headerView, devices.get(0));

                headerView.setLayoutParams(params);

                linearDevices.addView(headerView);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                break;

            case 2:
                liveViewPopulateDevices.populateHeaderOrFooterView(headerView, devices.get(0));
                liveViewPopulateDevices.populateHeaderOrFooterView(footerView, devices.get(1));

                headerView.setLayoutParams(params);
                footerView.setLayoutParams(params);

                linearDevices.addView(headerView);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));
                linearDevices.addView(footerView);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                break;

            // With three devices the first becomes the full-width header row, and the second and
            // third share linearLayout1. itemView3 and itemView4 stay unattached.
            case 3:
                liveViewPopulateDevices.populateHeaderOrFooterView(headerView, devices.get(0));
                liveViewPopulateDevices.populateDeviceItemsView(itemView1, devices.get(1));
                liveViewPopulateDevices.populateDeviceItemsView(itemView2, devices.get(2));

                headerView.setLayoutParams(params);

                linearDevices.addView(headerView);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                itemView1.setLayoutParams(params2);
                itemView2.setLayoutParams(params2);

                linearLayout1.addView(itemView1);
                linearLayout1.addView(liveViewPopulateDevices.getVerticalDivider(getActivity()));
                linearLayout1.addView(itemView2);

                linearDevices.addView(linearLayout1);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                break;

            // With four devices all of them are half tiles: devices 0 and 1 fill linearLayout1,
            // and devices 2 and 3 fill linearLayout2.
            case 4:
                liveViewPopulateDevices.populateDeviceItemsView(itemView1, devices.get(0));
                liveViewPopulateDevices.populateDeviceItemsView(itemView2, devices.get(1));
                liveViewPopulateDevices.populateDeviceItemsView(itemView3, devices.get(2));
                liveViewPopulateDevices.populateDeviceItemsView(itemView4, devices.get(3));

                itemView1.setLayoutParams(params2);
                itemView2.setLayoutParams(params2);

                linearLayout1.addView(itemView1);
                linearLayout1.addView(liveViewPopulateDevices.getVerticalDivider(getActivity()));
                linearLayout1.addView(itemView2);

                linearDevices.addView(linearLayout1);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                itemView3.setLayoutParams(params2);
                itemView4.setLayoutParams(params2);

                linearLayout2.addView(itemView3);
                linearLayout2.addView(liveViewPopulateDevices.getVerticalDivider(getActivity()));

                linearLayout2.addView(itemView4);

                linearDevices.addView(linearLayout2);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                break;
        }

    }

    @Override
    public void onResume() {
        // The fetch is requested on every resume, so coming back to this screen refreshes all
        // values.
        presenter.onFetchToday();

        super.onResume();
    }

    @Override
    protected LiveviewPresenterImpl createPresenter() {
        return new LiveviewPresenterImpl(getActivity());
    }

    @Override
    public void showLoader(String message) {
        ((BaseActivity) getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(final WrapperLivedataWithDeviceId liveViewData) {

        ((BaseActivity) getActivity()).hideProcessing();

        // A response counts as empty when it has no LiveViewData, or when both location and
        // timestamp are missing. In that case only the no-data layout is shown, and every view
        // keeps what it showed before.
        if (liveViewData.getLiveviewData() == null ||
                (liveViewData.getLiveviewData().getLocation() == null && liveViewData.getLiveviewData().getTimestamp() == null)) {

            layoutNoData.setVisibility(View.VISIBLE);
            return;
        }

        layoutNoData.setVisibility(View.GONE);
        // The wrapper is stored before setGridView and before the weather request, because the
        // device populator, the tap handler and handleWeather read this field rather than the
        // argument.
        wrapperLivedataWithDeviceId = liveViewData;

        handleBezugLieferung(liveViewData.getLiveviewData());
        handleArrows(liveViewData.getLiveviewData());
        handleRelays(liveViewData.getLiveviewData());
        handleSmartfoxHome(liveViewData.getLiveviewData());
        handlePVProduction(liveViewData.getLiveviewData());

        setGridView(liveViewData.getLiveviewData());

        // A missing timestamp makes getValue throw inside this try, so the date text stays
        // unchanged instead of the callback failing.
        long timeStamp = 0;
        try {

            timeStamp = liveViewData.getLiveviewData().getTimestamp().getValue();
            Log.w("TimeStamp", String.valueOf(timeStamp));
            // The raw value goes through Utils.arrangedTimestamp before DateUtil formats it as a
            // time, and that time is inserted into the liveview_date string.
            String timeStr = DateUtil.formattedTime(Utils.arrangedTimestamp(timeStamp));

            textDate.setText(String.format(getString(R.string.liveview_date), timeStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The weather request is kept apart from the timestamp block so that a failure in one does
        // not skip the other. A null location throws here and the request is simply not made.
        try {

            Location location = liveViewData.getLiveviewData().getLocation();

            // Nothing is read back from this call. The weather tile is drawn only in
            // handleWeather.
            weatherManager.getWeather(location.getLat(), location.getLong());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the production value and the arc gauge, using the maxPv item as the gauge maximum.
     */
    private void handlePVProduction(LiveViewData liveViewData) {
        final LiveViewDataItem pvProduktionItem = liveViewData.getpVProduktion();
        final LiveViewDataItem maxPvItem = liveViewData.getMaxPv();

        // The unit is cleared first so that a unit from an earlier response does not stay beside
        // the not-available text.
        textValueProduction.setUnit("");

        if (pvProduktionItem == null) {
            textValueProduction.setText(R.string.live_label_not_available);
            progressProduction.setProgress(0);
            return;
        }

        // A null available flag counts as available here. Only an explicit false shows
        // not-available, unlike getDevices, which needs a true flag.
        if (pvProduktionItem.getAvailable() != null && !pvProduktionItem.getAvailable()) {
            textValueProduction.setText(R.string.live_label_not_available);
            progressProduction.setProgress(0);
            return;
        }

        try {

            textValueProduction.setText(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(pvProduktionItem.getValue().doubleValue()));
            textValueProduction.setUnit(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), pvProduktionItem.getValue().doubleValue(), pvProduktionItem.getUnit()));

            try {
                // The maximum is parsed from the value's string form and truncated to int.
                // Example: 5000.0 becomes "5000.0", which gives 5000. If maxPv is missing, its
                // value stringifies to "null" and parsing throws NumberFormatException. Both
                // failures are caught, and the gauge keeps its previous maximum.
                String unitValue = String.valueOf(maxPvItem.getValue());
                progressProduction.setMax((int) Float.parseFloat(unitValue));

            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }

            try {

                // The progress goes through the same string round trip as the maximum. A failure
                // leaves the gauge at its previous progress.
                String value = String.valueOf(pvProduktionItem.getValue());
                progressProduction.setProgress(Float.parseFloat(value));

            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }

        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
    }

    private void handleSmartfoxHome(LiveViewData liveViewData) {
        handleSmartfoxHomeNew(liveViewData);
    }

    /**
     * The unit is set before the text, and both come from the same getTotal figure that the ring's
     * proportions are based on.
     */
    private void handleSmartfoxHomeNew(LiveViewData liveViewData) {
        textSmartfoxValue.setUnit(getSmartHomeUnit(liveViewData));
        textSmartfoxValue.setText(getSmartHomeValue(liveViewData));

        setSmartHomeProgress(liveViewData);
    }

    /**
     * Shows one badge per relay that is present, packed from the left in getRelays order. Badges
     * beyond the relay count stay hidden.
     */
    private void handleRelays(LiveViewData liveViewData) {
        if (relayViews == null || relayViews.length == 0) {
            this.relayViews = new TriStateView[4];
            this.relayViews[0] = relay1;
            this.relayViews[1] = relay2;
            this.relayViews[2] = relay3;
            this.relayViews[3] = relay4;
        }

        ArrayList<RelayItem> relays = getRelays(liveViewData);
        // All four badges are hidden first, so a relay that disappears between responses does not
        // stay visible.
        relay1.setVisibility(View.GONE);
        relay2.setVisibility(View.GONE);
        relay3.setVisibility(View.GONE);
        relay4.setVisibility(View.GONE);


        if (relays.isEmpty()) {
        } else {
            for (int i = 0; i < relays.size(); i++) {
                relayViews[i].setVisibility(View.VISIBLE);

                String text = relays.get(i).getLabel();
                // Labels longer than two characters are cut to their first two and uppercased.
                // Example: "Pool" becomes "PO". A label of two characters or fewer is shown as is,
                // without uppercasing, so "ab" stays "ab".
                this.relayViews[i].setText(text.length() > 2 ? text.substring(0, 2).toUpperCase() : text);
                this.relayViews[i].setState(relays.get(i).getStatus());
            }
        }
    }

    /**
     * The three arrows are set independently from the same data, and each call fully redefines its
     * arrow's state.
     */
    private void handleArrows(LiveViewData liveViewData) {
        productionToGridFlowDirection(liveViewData);
        productionToDeliveryFlowDirection(liveViewData);
        gridToDeliveryFlowDirection(liveViewData);
    }

    /**
     * Writes the grid purchase (Bezug) value above the tower-to-home label and the feed-in
     * (Lieferung) value above the to-tower label.
     */
    private void handleBezugLieferung(LiveViewData liveViewData) {
        layoutValueToTower.setVisibility(View.VISIBLE);

        LiveViewDataItem itemBezug = liveViewData.getBezug();
        LiveViewDataItem itemLieferg = liveViewData.getLieferung();

        // Each unit is cleared beforehand, so a formatted unit appears only when its item is
        // present in this response.
        textValueTowerToHome.setUnit("");

        double value = 0;
        try {
            if (itemBezug == null) {
            } else {
                // A present item with a null value is shown as 0 in that item's unit.
                value = itemBezug.getValue() != null ? itemBezug.getValue() : 0;
                textValueTowerToHome.setText(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(value));
                textValueTowerToHome.setUnit(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), value, itemBezug.getUnit()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // value is reset so the feed-in figure never reuses the purchase value.
        value = 0;
        textLabelValueToTower.setUnit("");
        try {
            if (itemLieferg == null) {
            } else {
                value = itemLieferg.getValue() != null ? itemLieferg.getValue() : 0;

                textLabelValueToTower.setText(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(value));
                textLabelValueToTower.setUnit(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), value, itemLieferg.getUnit()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        textLabelToTower.setText(R.string.label_text_lieferung);
        textLabelTowerToHome.setText(R.string.label_text_bezug);
    }

    private float getPercent(LiveViewData liveViewData) {

        LiveViewDataItem productionItem = liveViewData.getpVProduktion();
        LiveViewDataItem itemBezug = liveViewData.getBezug();

        if (productionItem.getValue() <= 0d) {
            return -1;
        }

        if (isTakingFromGrid(liveViewData) && isTakingFromProduction(liveViewData)) {

            if (productionItem.getValue() < 0) {
                return 100;
            }

            float num = (float) (productionItem.getValue() + Math.abs(itemBezug.getValue()));
            return (float) (itemBezug.getValue() / (double) num) * 100;
        } else if (isTakingFromGrid(liveViewData)) {
            return 100;
        } else if (isTakingFromProduction(liveViewData)) {
            return 0;
        }

        return -1;
    }

    private Spanned getValueGesam(LiveViewData liveViewData) {
        LiveViewDataItem total = liveViewData.getGesamtverbrauch();


        if (total == null || total.getValue() == null || total.getValue() <= 0d) {
            return Html.fromHtml(getString(R.string.live_label_not_available));
        }

        if (isTakingFromGrid(liveViewData) || isTakingFromProduction(liveViewData)) {
            return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(getTotal(liveViewData));
        }

        return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(total.getValue());
    }

    private Spanned getUnitGesam(LiveViewData liveViewData) {
        LiveViewDataItem total = liveViewData.getGesamtverbrauch();


        if (total == null || total.getValue() == null || total.getValue() <= 0d) {
            return Html.fromHtml("");
        }

        if (isTakingFromGrid(liveViewData) || isTakingFromProduction(liveViewData)) {
            return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), getTotal(liveViewData), total.getUnit());
        }

        return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), 0, total.getUnit());
    }

    /**
     * Drives the red right-hand line. It is enabled only when production is present and positive
     * and the Pio value is negative; every other case disables it. Example: production 1200 with
     * Pio -450 enables it, while Pio 0 or a missing Pio (read as 0) disables it.
     */
    private void productionToGridFlowDirection(LiveViewData liveViewData) {
        LiveViewDataItem pvProduktionItem = liveViewData.getpVProduktion();
        LiveViewDataItem pvGridItem = liveViewData.getPio();
        double pVGridValue = pvGridItem == null || pvGridItem.getValue() == null ? 0 : pvGridItem.getValue();

        // A null production value is checked before the comparison, because unboxing null would
        // throw.
        if (pvProduktionItem == null || pvProduktionItem.getValue() == null || pvProduktionItem.getValue() <= 0) {

            arrowRight.setStartPosition(SKFlowLine.Position.TOP_LEFT)
                    .setEndPosition(SKFlowLine.Position.BOTTOM_RIGHT)
                    .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                    .disable();
        } else {

            if (pVGridValue >= 0) {
                arrowRight.setStartPosition(SKFlowLine.Position.TOP_LEFT)
                        .setEndPosition(SKFlowLine.Position.BOTTOM_RIGHT)
                        .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                        .disable();

            } else {
                // The colour is applied again on enable, because the disable chains do not set
                // one.
                arrowRight.setStartPosition(SKFlowLine.Position.TOP_LEFT)
                        .setEndPosition(SKFlowLine.Position.BOTTOM_RIGHT)
                        .setLineColor(getResources().getColor(R.color.text_red))
                        .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                        .enable()
                        .stop();
            }
        }
    }


    /**
     * Drives the green left-hand line under exactly the same test as the red line: positive
     * production together with a negative Pio. The two lines therefore always switch on and off
     * together.
     */
    private void productionToDeliveryFlowDirection(LiveViewData liveViewData) {
        LiveViewDataItem pvProduktionItem = liveViewData.getpVProduktion();
        LiveViewDataItem pvGridItem = liveViewData.getPio();
        double pVGridValue = pvGridItem == null || pvGridItem.getValue() == null ? 0 : pvGridItem.getValue();

        if (pvProduktionItem == null || pvProduktionItem.getValue() == null || pvProduktionItem.getValue() <= 0) {
            arrowLeft.setStartPosition(SKFlowLine.Position.TOP_RIGHT)
                    .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT)
                    .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)

                    .disable();
        } else {

            if (pVGridValue >= 0) {
                arrowLeft.setStartPosition(SKFlowLine.Position.TOP_RIGHT)
                        .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT)
                        .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                        .disable();
            } else {
                arrowLeft.setStartPosition(SKFlowLine.Position.TOP_RIGHT)
                        .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT)
                        .setLineColor(getResources().getColor(R.color.liveview_green))
                        .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                        .enable()
                        .stop();
            }
        }
    }

    /**
     * Drives the blue bottom line from the sign of Pio alone, regardless of production. Example:
     * Pio 300 enables it, while Pio -450, 0 or missing disables it. With Pio 300 and production
     * 1200, only this line is on, since the other two need a negative Pio.
     */
    private void gridToDeliveryFlowDirection(LiveViewData liveViewData) {
        LiveViewDataItem pioItem = liveViewData.getPio();
        LiveViewDataItem pvGridItem = liveViewData.getPio();
        double lvWert = pioItem == null || pioItem.getValue() == null ? 0 :
                pioItem.getValue();


        if (pioItem == null || pvGridItem == null || pvGridItem.getValue() == null) {

            // Set empty
            arrowBottom.setStartPosition(SKFlowLine.Position.CENTER_RIGHT)
                    .setEndPosition(SKFlowLine.Position.CENTER_LEFT)
                    .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                    .disable();
        } else {

            // Zero counts as no flow, just as zero production does for the other two lines.
            if (lvWert <= 0) {
                // empty
                arrowBottom.setStartPosition(SKFlowLine.Position.CENTER_RIGHT)
                        .setEndPosition(SKFlowLine.Position.CENTER_LEFT)
                        .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                        .disable();
            } else {
                // full
                arrowBottom.setStartPosition(SKFlowLine.Position.CENTER_RIGHT)
                        .setEndPosition(SKFlowLine.Position.CENTER_LEFT)
                        .setLineColor(getResources().getColor(R.color.liveview_blue))
                        .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                        .enable()
                        .stop();
            }


        }
    }

    @Override
    public void onError(String error) {

        ((BaseActivity) getActivity()).hideProcessing();
        layoutNoData.setVisibility(View.VISIBLE);

        ((HomeActivity) getActivity()).hideProcessing();
        Logger.e(error);

        layoutNoData.setVisibility(View.VISIBLE);


        textError.setText(error);
    }

    /**
     * Collects the devices whose available flag is exactly true, in a fixed order: boiler, car
     * charger, heat pump, battery. The string tag passed with each one is used by the populator.
     * The list holds at most four entries.
     */
    private ArrayList<WrapperLivedata> getDevices(LiveViewData liveViewData) {
        ArrayList<WrapperLivedata> devices = new ArrayList<>();

        if (liveViewData.getBoiler() != null && liveViewData.getBoiler().getAvailable() != null &&
                liveViewData.getBoiler().getAvailable()) {
            devices.add(new WrapperLivedata(liveViewData.getBoiler(), "boiler"));
        }

        if (liveViewData.getCarCharger() != null && liveViewData.getCarCharger().getAvailable() != null
                && liveViewData.getCarCharger().getAvailable()) {
            devices.add(new WrapperLivedata(liveViewData.getCarCharger(), "car_charger"));
        }

        if (liveViewData.getWarmePump() != null && liveViewData.getWarmePump().getAvailable() != null
                && liveViewData.getWarmePump().getAvailable()) {
            devices.add(new WrapperLivedata(liveViewData.getWarmePump(), "warm_pump"));
        }

        if (liveViewData.getBatterie() != null && liveViewData.getBatterie().getAvailable() != null &&
                liveViewData.getBatterie().getAvailable()) {
            devices.add(new WrapperLivedata(liveViewData.getBatterie(), "battery"));
        }

        return devices;
    }

    /**
     * Gathers the relays that are present, in slot order, and skips the empty slots. Example: if
     * only relays 1 and 3 exist, the list has two entries, and relay 3 is shown on the second
     * badge.
     */
    private ArrayList<RelayItem> getRelays(LiveViewData liveViewData) {
        ArrayList<RelayItem> relays = new ArrayList<>();

        // No data, or no relay block, gives an empty list, so handleRelays just leaves every badge
        // hidden.
        if (liveViewData == null || liveViewData.getRelays() == null) {
            return relays;
        }

        if (liveViewData.getRelays().getRelay1() != null) {
            relays.add(liveViewData.getRelays().getRelay1());
        }

        if (liveViewData.getRelays().getRelay2() != null) {
            relays.add(liveViewData.getRelays().getRelay2());
        }

        if (liveViewData.getRelays().getRelay3() != null) {
            relays.add(liveViewData.getRelays().getRelay3());
        }

        if (liveViewData.getRelays().getRelay4() != null) {
            relays.add(liveViewData.getRelays().getRelay4());
        }

        return relays;
    }

    @Override
    public void onClick(View v) {
        // Relay taps are not handled
        if (v == relay1) {
        } else if (v == relay2) {
        } else if (v == relay3) {
        } else if (v == relay4) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration happens on every start and is paired with unregister in onStop, so a second
        // register call without a stop never occurs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, the most recently posted ResponseWeather is delivered as
     * soon as the fragment registers, even if it was posted while the fragment was stopped.
     * ThreadMode.MAIN delivers it on the UI thread, where the views can be updated.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseWeather responseWeather) {
        handleWeather(responseWeather);
    }

    /**
     * Shows the rounded Celsius temperature, the location name and an icon chosen by the condition
     * id.
     */
    private void handleWeather(ResponseWeather responseWeather) {

        // A response missing its weather list, its first item or its main block is ignored, and
        // the tile keeps its previous contents.
        if (responseWeather == null || responseWeather.getWeather() == null || responseWeather.getWeather().isEmpty() || responseWeather.getMain() == null) {
            return;
        }

        WeatherItem weatherItem = responseWeather.getWeather().get(0);
        Main main = responseWeather.getMain();

        // The temperature is converted from Kelvin. Example: 293.65 K is about 20.5 °C, which
        // rounds to 20 or 21 depending on the rounding that WeatherUtils applies.
        textWeather.setText(Html.fromHtml(String.valueOf(WeatherUtils.kelvinToCelciusRounded(main.getTemp()))));
        textWeather.setUnit(Html.fromHtml(getString(R.string.degree_super_script)));

        try {
            // Only the text before the first comma of the location name is shown, so "Zurich, CH"
            // becomes "Zurich". A null wrapper or name throws, and the label is left unchanged.
            textLabelWeather.setText(wrapperLivedataWithDeviceId.getLiveviewData().getLocation().getName().split("\\,")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeatherIconsManager weatherIconsManager = new WeatherIconsManager(getActivity(), imageWeather);
        weatherIconsManager.setWeatherIcon(String.valueOf(weatherItem.getId()));
    }

    /**
     * Only ViewFlipper views get swipe handling. A detector bound to that flipper is built and fed
     * the event, and its result decides whether the touch is consumed. All other views fall
     * through with false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof ViewFlipper) {
            ViewFlipper flipper = (ViewFlipper) v;
            gestureDetector = new GestureDetector(getActivity(), new CustomGestureDetector(flipper, getActivity()));
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Production counts as present when the item exists, even if its value is null.
     */
    private boolean hasProduction(LiveViewData liveViewData) {
        return liveViewData.getpVProduktion() != null;
    }

    /**
     * Uses the absolute value, so any non-zero production, including a negative one, counts as
     * drawing from production.
     */
    private boolean isTakingFromProduction(LiveViewData liveViewData) {
        return getProductionValue(liveViewData) > 0;
    }

    private boolean isTakingFromGrid(LiveViewData liveViewData) {
        return getBezugValue(liveViewData) > 0;
    }

    /**
     * Household total: both sources active gives floor(production + purchase - feed-in); only the
     * grid gives floor(purchase); only production gives floor(production); otherwise, or without a
     * production item, 0. All inputs are absolute values. Example: production 1200.7, purchase 300
     * and feed-in 0 give floor(1500.7), which is 1500.
     */
    private double getTotal(LiveViewData liveViewData) {
        return hasProduction(liveViewData) ? (isTakingFromGrid(liveViewData) && isTakingFromProduction(liveViewData) ?
                Math.floor(getProductionValue(liveViewData) + getBezugValue(liveViewData) - getLieferungValue(liveViewData)) :
                isTakingFromGrid(liveViewData) ?
                        Math.floor(Math.abs(getBezugValue(liveViewData))) : isTakingFromProduction(liveViewData) ?
                        Math.floor(Math.abs(getProductionValue(liveViewData))) : 0) :
                0;
    }

    /**
     * Missing items or null values become 0, so the comparison helpers never unbox null.
     */
    private double getProductionValue(LiveViewData liveViewData) {
        return liveViewData.getpVProduktion() != null && liveViewData.getpVProduktion().getValue() != null ?
                Math.abs(liveViewData.getpVProduktion().getValue()) : 0;
    }

    private double getLieferungValue(LiveViewData liveViewData) {
        return liveViewData.getLieferung() != null && liveViewData.getLieferung().getValue() != null ?
                Math.abs(liveViewData.getLieferung().getValue()) : 0;
    }

    private double getBezugValue(LiveViewData liveViewData) {
        return liveViewData.getBezug() != null && liveViewData.getBezug().getValue() != null ?
                Math.abs(liveViewData.getBezug().getValue()) : 0;
    }


    /**
     * The value text is "not available" when there is no production item, the absolute total when
     * either source is active, and a literal "0" when neither is.
     */
    private Spanned getSmartHomeValue(LiveViewData liveViewData) {
        if (!hasProduction(liveViewData)) {
            return Html.fromHtml(getString(R.string.live_label_not_available));
        }

        if (isTakingFromGrid(liveViewData) || isTakingFromProduction(liveViewData)) {
            return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(Math.abs(getTotal(liveViewData)));
        }

        return Html.fromHtml("0");
    }

    /**
     * The unit is empty when there is no production item. It falls back to Wh when the
     * total-consumption item or its unit is missing. Otherwise it is formatted from the same total
     * that getSmartHomeValue displays.
     */
    private Spanned getSmartHomeUnit(LiveViewData liveViewData) {

        if (!hasProduction(liveViewData)) {
            return Html.fromHtml("");
        }

        if (liveViewData == null ||
                liveViewData.getGesamtverbrauch() == null ||
                liveViewData.getGesamtverbrauch().getUnit() == null) {
            return Html.fromHtml("Wh");
        }

        return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), getTotal(liveViewData), liveViewData.getGesamtverbrauch().getUnit());
    }

    /**
     * Colours the ring so the finished part (blue) is the grid share and the unfinished part
     * (green) is the production share. The ring is greyed at 0 when there is no production item or
     * no flow at all.
     */
    private void setSmartHomeProgress(LiveViewData liveViewData) {
        progressSmartfoxHome.setUnfinishedStrokeColor(getResources().getColor(R.color.liveview_green));
        progressSmartfoxHome.setFinishedStrokeColor(getResources().getColor(R.color.liveview_blue));
        // The maximum is reset to 100 on every call, because the mixed case below replaces it with
        // a wattage sum. Without this reset, later responses would be scaled against an old
        // maximum.
        progressSmartfoxHome.setMax(100);

        if (!hasProduction(liveViewData)) {
            progressSmartfoxHome.setUnfinishedStrokeColor(getResources().getColor(R.color.divider_light_grey));
            progressSmartfoxHome.setProgress(0);

            return;
        }

        if (!isTakingFromProduction(liveViewData) && !isTakingFromGrid(liveViewData)) {
            progressSmartfoxHome.setUnfinishedStrokeColor(getResources().getColor(R.color.divider_light_grey));
            progressSmartfoxHome.setProgress(0);

            return;
        }

        // When both sources are active, the maximum becomes production plus purchase, truncated to
        // int, and the progress becomes the purchase. Example: production 1200 and purchase 300
        // give a maximum of 1500 and a progress of 300, so one fifth of the ring is blue.
        if (isTakingFromGrid(liveViewData) && isTakingFromProduction(liveViewData)) {
            if (getProductionValue(liveViewData) < 0) {
                progressSmartfoxHome.setProgress(100);
            } else {
                int diff = (int) (getProductionValue(liveViewData) + Math.abs(getBezugValue(liveViewData)));
                float progress = (float) getBezugValue(liveViewData);

                progressSmartfoxHome.setMax(diff);
                progressSmartfoxHome.setProgress(progress);
            }
        } else if (isTakingFromGrid(liveViewData)) {
            // Grid only gives a full blue ring. Production only leaves progress at 0, so the ring
            // shows entirely in the green unfinished colour.
            progressSmartfoxHome.setProgress(100);
        } else if (isTakingFromProduction(liveViewData)) {
            progressSmartfoxHome.setProgress(0);
        }
    }

}
