/*
 * Drives the live energy screen. A self-rescheduling Runnable asks the presenter for live data
 * every second. Each result that passes the checks in handleOnSuccess is stored and drawn into the
 * production gauge, the home donut, three flow arrows, the grid value, the relay badges and a
 * device grid. The lockServerCall flag is set when a request goes out and cleared in onSuccess or
 * onError, so a new request is sent only after the previous one has answered. onResume starts
 * polling after first drawing the cached "liveViewData" preference, and onPause stops it. Weather
 * results arrive over the default EventBus, which the fragment joins in onStart and leaves in
 * onStop.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.CustomGestureDetector;
import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.ArcProgress;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.DonutProgress;
import com.mitevio.smartfox.BaseModule.customViews.SKFlowLine;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.TriStateView;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.HomeModule.fragments.NavigationDrawerFragment;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.model.Location;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedata;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewContract;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewPresenterImpl;
import com.mitevio.smartfox.LiveViewModule.utils.Utils;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.WeatherModule.manager.WeatherIconsManager;
import com.mitevio.smartfox.WeatherModule.manager.WeatherManager;
import com.mitevio.smartfox.WeatherModule.model.Main;
import com.mitevio.smartfox.WeatherModule.model.ResponseWeather;
import com.mitevio.smartfox.WeatherModule.model.WeatherItem;
import com.mitevio.smartfox.WeatherModule.weatherUtils.WeatherUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the presenter's LoadLiveView results through onSuccess and onError. It also serves as
 * the click listener for the four relay views and as the weather dialog's OnWeatherSetListener, so
 * a chosen city comes back to onWeatherSet.
 */
public class LiveviewFragment extends BaseFragment<LiveviewPresenterImpl>
        implements
        LiveviewContract.LoadLiveView,
        View.OnClickListener,
        View.OnTouchListener,
        WeatherLocationEditDialog.OnWeatherSetListener {

    /**
     * Delay in milliseconds between poll ticks. A tick that finds a request still pending only
     * reschedules itself, so a slow server causes skipped ticks rather than a queue of requests.
     */
    private static final long REFRESH_TIME = 1000L;

    LinearLayout linearDevices,
            layoutInnerArrows,
            layoutRelays;
    RelativeLayout layoutNoData,
            layoutArrows;
    GestureDetector gestureDetector;
    RelativeLayout layoutProduction,
            layoutSmartfox,
            layoutWeather,
            layoutValueToHome,
            layoutValueToTower;
    TriStateView relay1,
            relay2,
            relay3,
            relay4;
    /**
     * Built lazily in handleRelays. Index i holds the view for relay number i+1, matching the slot
     * order that getRelays returns.
     */
    TriStateView[] relayViews;
    TextViewPlus textDate,
            textError,
            textLabelProduction,
            textValueProduction,
            textSmartfoxValue,
            textLabelSmartfox,
            textLabelWeather,
            textWeather,
            textValueTowerToHome,
            textLabelTowerToHome;
    LinearLayout linearLayout1,
            linearLayout2;

    ImageView imageSmartfox,
            imageWeather,
            imageTower;
    DonutProgress progressSmartfoxHome;
    SKFlowLine arrowLeft,
            arrowRight,
            arrowBottom;

    ArcProgress progressProduction;

    WeatherManager weatherManager;
    /**
     * The last data that passed validation in handleOnSuccess. The production, weather and relay
     * click handlers read it to fill their dialog bundles, so it must be assigned before those
     * dialogs can get any data.
     */
    WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId;
    ArrayList<WrapperLivedata> devices;

    /**
     * Created on the first setGridView call with the wrapper passed at that time, then reused on
     * every later render.
     */
    LiveViewPopulateDevices liveViewPopulateDevices;

    /**
     * Set by the runnable when it sends a request and cleared by onSuccess or onError. While it is
     * true, ticks do not call the presenter.
     */
    boolean lockServerCall = false;
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment, and the runnable runs on that thread.
     */
    Handler handler = new Handler();
    // Polls the live data periodically, skipping a poll while a request is still pending.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: if a response takes 2.5 s, the ticks at 1 s and 2 s find the lock set and
            // only reschedule; the tick at 3 s sends the next request.
            if (!lockServerCall) {
                presenter.onLiveLoad();
                lockServerCall = true;
            }
            // Rescheduling happens on every tick, whether or not a request was sent. This keeps
            // the loop alive until onPause removes the callback.
            handler.postDelayed(runnable, REFRESH_TIME);
        }
    };

    private boolean isNewCalc = false;
    /**
     * Returns false so touches are never consumed and fall through to the normal handling of the
     * views that LiveViewPopulateDevices builds.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_live_view_inner, container, false);
        initUI(mainView);
        // weatherManager must exist before handleOnSuccess runs. That holds because onResume, the
        // first caller of handleOnSuccess, comes after onCreateView.
        weatherManager = new WeatherManager(getActivity());
        return mainView;
    }

    private void initUI(View mainView) {
        // The loader shown here stays up until the first onSuccess or onError calls
        // hideProcessing.
        showLoader(getString(R.string.message_processing));
        // These two row containers are created in code rather than inflated. setGridView empties
        // and refills them on every render.
        linearLayout1 = new LinearLayout(getActivity());
        linearLayout2 = new LinearLayout(getActivity());

        progressProduction = mainView.findViewById(R.id.progressProduction);
        progressSmartfoxHome = mainView.findViewById(R.id.progressSmartfoxHome);
        progressSmartfoxHome.setFinishedStrokeColor(getResources().getColor(R.color.liveview_green));
        progressSmartfoxHome.setUnfinishedStrokeColor(getResources().getColor(R.color.liveview_blue));

        imageSmartfox = mainView.findViewById(R.id.imageSmartfox);
        imageWeather = mainView.findViewById(R.id.imageWeather);
        imageTower = mainView.findViewById(R.id.imageTower);

        arrowLeft = mainView.findViewById(R.id.imageArrowToHome);
        arrowRight = mainView.findViewById(R.id.imageArrowToTower);
        arrowBottom = mainView.findViewById(R.id.imageArrowTowerToHome);

        // Each arrow gets its corner-to-corner path, colour and thickness: 3 when R.bool.isTablet
        // is true, 5 otherwise. The flowLine methods later re-set path and thickness and switch
        // each arrow between enable and disable.
        arrowLeft.setStartPosition(SKFlowLine.Position.TOP_RIGHT)
                .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT)
                .setLineColor(getResources().getColor(R.color.liveview_green))
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                .setRadius(30)
                .enable();

        arrowRight.setStartPosition(SKFlowLine.Position.TOP_LEFT)
                .setEndPosition(SKFlowLine.Position.BOTTOM_RIGHT)
                .setLineColor(getResources().getColor(R.color.text_red))
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                .setRadius(30)
                .enable();

        arrowBottom.setStartPosition(SKFlowLine.Position.CENTER_RIGHT)
                .setEndPosition(SKFlowLine.Position.CENTER_LEFT)
                .setLineColor(getResources().getColor(R.color.liveview_blue))
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5)
                .setRadius(30)
                .enable();

        layoutInnerArrows = mainView.findViewById(R.id.layoutInnerArrows);
        layoutRelays = mainView.findViewById(R.id.layoutRelays);
        layoutSmartfox = mainView.findViewById(R.id.layoutSmartfox);
        layoutProduction = mainView.findViewById(R.id.layoutProduction);
        layoutWeather = mainView.findViewById(R.id.layoutWeather);
        layoutArrows = mainView.findViewById(R.id.layoutArrows);
        linearDevices = mainView.findViewById(R.id.layoutDevices);
        layoutNoData = mainView.findViewById(R.id.layoutNoData);
        textError = mainView.findViewById(R.id.textError);
        layoutValueToTower = mainView.findViewById(R.id.layoutValueToTower);
        layoutValueToHome = mainView.findViewById(R.id.layoutValueToHome);
        // Nothing in this class makes layoutValueToTower visible again. Only the centred to-home
        // value block is shown.
        layoutValueToHome.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutValueToTower.setVisibility(View.GONE);

        textDate = mainView.findViewById(R.id.textDate);

        textValueProduction = mainView.findViewById(R.id.textValueProduction);
        textLabelProduction = mainView.findViewById(R.id.textLabelProduction);

        textSmartfoxValue = mainView.findViewById(R.id.textSmartfoxValue);
        textLabelSmartfox = mainView.findViewById(R.id.textLabelSmartfox);

        textLabelWeather = mainView.findViewById(R.id.textLabelWeather);
        textWeather = mainView.findViewById(R.id.textWeather);

        textValueTowerToHome = mainView.findViewById(R.id.textValueTowerToHome);
        textLabelTowerToHome = mainView.findViewById(R.id.textLabelTowerToHome);

        relay1 = mainView.findViewById(R.id.relay1);
        relay2 = mainView.findViewById(R.id.relay2);
        relay3 = mainView.findViewById(R.id.relay3);
        relay4 = mainView.findViewById(R.id.relay4);

        relay1.setOnClickListener(this);
        relay2.setOnClickListener(this);
        relay3.setOnClickListener(this);
        relay4.setOnClickListener(this);

        // Sends the current live data, serialized as JSON, and the device id to ProductionDialog.
        // Before any data has been stored, wrapperLivedataWithDeviceId is null and the resulting
        // NullPointerException is caught, so the tap does nothing.
        layoutProduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_EXTRA_LIVE_DATA", new Gson().toJson(wrapperLivedataWithDeviceId.getLiveviewData()));
                    bundle.putString("BUNDLE_EXTRA_DEVICE_MAC", wrapperLivedataWithDeviceId.getDeviceId());
                    bundle.putBoolean("BUNDLE_EXTRA_IS_HEUTE", false);
                    ProductionDialog.getInstance(getActivity()).showDialog(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layoutWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    User user = new Gson().fromJson(
                            PreferenceHelper.with(getActivity()).getString("user"), User.class);

                    // A demo login, read from the "user" preference JSON, returns here without
                    // opening the location dialog.
                    if (user != null && user.isDemoLogin())
                        return;

                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_EXTRA_WEATHER_STRING",
                            new Gson().toJson(wrapperLivedataWithDeviceId.getLiveviewData().getLocation()));
                    bundle.putString("BUNDLE_EXTRA_DEVICE_MAC",
                            wrapperLivedataWithDeviceId.getDeviceId());
                    // Passing this fragment as the listener lets the dialog report a chosen city
                    // back through onWeatherSet.
                    WeatherLocationEditDialog.getInstance(getActivity(), LiveviewFragment.this).showDialog(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layoutSmartfox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes through the event bus: it posts the drawer's
                // LAUNCH_ENERGY_FRAGMENT constant instead of starting a fragment directly.
                EventBus.getDefault().post(NavigationDrawerFragment.LAUNCH_ENERGY_FRAGMENT);
            }
        });
    }

    /**
     * Rebuilds the device grid from scratch on each call. It clears both row layouts and the
     * container, inflates fresh views, and then lays them out by device count. Four devices give
     * two rows of two; three give a full-width header plus one row of two; two give two full-width
     * headers; one gives a single header; zero leaves the container empty.
     */
    private void setGridView(WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId) {

        // Created only once, so later calls reuse the instance built with the first wrapper, not
        // the one passed now.
        if (liveViewPopulateDevices == null)
            liveViewPopulateDevices = new LiveViewPopulateDevices(getActivity(), wrapperLivedataWithDeviceId, false);

        liveViewPopulateDevices.setOnTouchListener(onTouchListener);

        // The rows are reused across renders, and linearLayout1/2 are re-added to linearDevices.
        // Emptying everything first detaches them; adding a view that still has a parent throws
        // IllegalStateException.
        if (linearLayout1 != null)
            linearLayout1.removeAllViews();
        if (linearLayout2 != null)
            linearLayout2.removeAllViews();
        if (linearDevices != null)
            linearDevices.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // These layout params are shared static objects from LiveViewPopulateDevices, not copies
        // made per call.
        linearLayout1.setLayoutParams(LiveViewPopulateDevices.layoutParamsMatchParent);
        linearLayout2.setLayoutParams(LiveViewPopulateDevices.layoutParamsMatchParent);

        View viewHeader = inflater.inflate(R.layout.header_grid_live_devices, null, false);
        View viewHeader1 = inflater.inflate(R.layout.header_grid_live_devices, null, false);
        View view1 = inflater.inflate(R.layout.item_grid_live_devices, null, false);
        View view2 = inflater.inflate(R.layout.item_grid_live_devices, null, false);
        View view3 = inflater.inflate(R.layout.item_grid_live_devices, null, false);
        View view4 = inflater.inflate(R.layout.item_grid_live_devices, null, false);

        // getDevices returns at most four items in the fixed order boiler, car charger, warm pump,
        // battery. For example, with only a car charger and a battery available, case 2 runs with
        // the car charger in the top header.
        this.devices = getDevices(wrapperLivedataWithDeviceId.getLiveviewData());

        // Each block added below is followed by a horizontal divider, and each two-item row gets a
        // vertical divider between its items.
        switch (devices.size()) {
            case 4:
                liveViewPopulateDevices.populateDeviceItemsView(view1, devices.get(0));
                liveViewPopulateDevices.populateDeviceItemsView(view2, devices.get(1));
                liveViewPopulateDevices.populateDeviceItemsView(view3, devices.get(2));
                liveViewPopulateDevices.populateDeviceItemsView(view4, devices.get(3));
                view1.setLayoutParams(LiveViewPopulateDevices.layoutParamsWeight);
                view2.setLayoutParams(LiveViewPopulateDevices.layoutParamsWeight);
                linearLayout1.addView(view1);
                linearLayout1.addView(liveViewPopulateDevices.getVerticalDivider(getActivity()));
                linearLayout1.addView(view2);

                linearDevices.addView(linearLayout1);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                view3.setLayoutParams(LiveViewPopulateDevices.layoutParamsWeight);
                view4.setLayoutParams(LiveViewPopulateDevices.layoutParamsWeight);
                linearLayout2.addView(view3);
                linearLayout2.addView(liveViewPopulateDevices.getVerticalDivider(getActivity()));
                linearLayout2.addView(view4);

                linearDevices.addView(linearLayout2);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));
                break;
            case 3:
                liveViewPopulateDevices.populateHeaderOrFooterView(viewHeader, devices.get(0));
                liveViewPopulateDevices.populateDeviceItemsView(view1, devices.get(1));
                liveViewPopulateDevices.populateDeviceItemsView(view2, devices.get(2));

                viewHeader.setLayoutParams(LiveViewPopulateDevices.layoutParamsMatchParent);
                linearDevices.addView(viewHeader);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                view1.setLayoutParams(LiveViewPopulateDevices.layoutParamsWeight);
                view2.setLayoutParams(LiveViewPopulateDevices.layoutParamsWeight);
                linearLayout1.addView(view1);
                linearLayout1.addView(liveViewPopulateDevices.getVerticalDivider(getActivity()));
                linearLayout1.addView(view2);

                linearDevices.addView(linearLayout1);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));
                break;
            case 2:
                liveViewPopulateDevices.populateHeaderOrFooterView(viewHeader, devices.get(0));
                liveViewPopulateDevices.populateHeaderOrFooterView(viewHeader1, devices.get(1));

                viewHeader.setLayoutParams(LiveViewPopulateDevices.layoutParamsMatchParent);
                viewHeader1.setLayoutParams(LiveViewPopulateDevices.layoutParamsMatchParent);
                linearDevices.addView(viewHeader);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));

                linearDevices.addView(viewHeader1);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));
                break;
            case 1:
                liveViewPopulateDevices.populateHeaderOrFooterView(viewHeader, devices.get(0));
                viewHeader.setLayoutParams(LiveViewPopulateDevices.layoutParamsMatchParent);
                linearDevices.addView(viewHeader);
                linearDevices.addView(liveViewPopulateDevices.getHorizontalDivider(getActivity()));
                break;
        }
    }

    /**
     * Polling starts at once because post puts the runnable on the queue without the one-second
     * delay.
     */
    @Override
    public void onResume() {
        handler.post(runnable);
        // Drawing the cached preference JSON lets the screen show the last saved values before the
        // first poll answers. If that data fails the checks in handleOnSuccess, the no-data layout
        // appears only when the preference string is empty.
        handleOnSuccess(new Gson().fromJson(PreferenceHelper.with(getActivity()).getString("liveViewData"), WrapperLivedataWithDeviceId.class));
        super.onResume();
    }

    /**
     * Removing the callback stops future ticks. A request already in flight still reaches
     * onSuccess or onError, which clears the lock for when polling resumes.
     */
    @Override
    public void onPause() {
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected LiveviewPresenterImpl createPresenter() {
        return new LiveviewPresenterImpl(getActivity());
    }

    @Override
    public void showLoader(String message) {
        // This check keeps a second processing indicator from stacking on one already shown. The
        // cast requires the host activity to be a HomeActivity and throws ClassCastException
        // otherwise.
        if (!((HomeActivity) getActivity()).isLoaderShowing())
            ((HomeActivity) getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId) {
        ((HomeActivity) getActivity()).hideProcessing();
        // Rendering happens before the lock is released, so the next request cannot go out until
        // the current data has been drawn.
        handleOnSuccess(wrapperLivedataWithDeviceId);
        lockServerCall = false;
    }

    /**
     * Shows the no-data panel with the error text but leaves the views drawn from earlier data
     * unchanged.
     */
    @Override
    public void onError(String errorMsg) {
        ((HomeActivity) getActivity()).hideProcessing();
        Logger.e(errorMsg);
        layoutNoData.setVisibility(View.VISIBLE);
        textError.setText(errorMsg);
        // Releasing the lock here means errors do not stop polling; the next tick retries.
        lockServerCall = false;
    }

    @Override
    public void onClick(View v) {
        // Tapping any of the four relays opens the same RelaysDialog, carrying the device id and
        // the full slot-ordered relay list from getRelays.
        if (v == relay1 || v == relay2 || v == relay3 || v == relay4) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_EXTRA_RELAY_LIST_STRING",
                    new Gson().toJson(getRelays(wrapperLivedataWithDeviceId.getLiveviewData())));
            bundle.putString("BUNDLE_EXTRA_DEVICE_MAC",
                    wrapperLivedataWithDeviceId.getDeviceId());
            RelaysDialog.getInstance(getActivity()).showDialog(bundle);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop. Because onEvent is sticky, the most recently
        // posted ResponseWeather is delivered as soon as the fragment registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so handleWeather can update views
     * directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ResponseWeather response) {
        handleWeather(response);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ViewFlipper views are handled, each event going to a GestureDetector built with
        // CustomGestureDetector for that flipper. Any other view returns false, leaving the event
        // unconsumed.
        if (v instanceof ViewFlipper) {
            ViewFlipper viewFlipper = (ViewFlipper) v;
            gestureDetector = new GestureDetector(getActivity(), new CustomGestureDetector(viewFlipper, getActivity()));
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    private void handleOnSuccess(WrapperLivedataWithDeviceId wrapperLivedataWithDeviceId) {
        // Data is rejected when the wrapper or its live data is null, or when both location and
        // timestamp are null.
        if (wrapperLivedataWithDeviceId == null ||
                wrapperLivedataWithDeviceId.getLiveviewData() == null
                || (wrapperLivedataWithDeviceId.getLiveviewData().getLocation() == null &&
                wrapperLivedataWithDeviceId.getLiveviewData().getTimestamp() == null)) {
            // On rejection, the no-data panel is shown only if nothing is cached. A bad poll
            // therefore keeps the last good render on screen.
            if (PreferenceHelper.with(getActivity()).getString("liveViewData").isEmpty())
                layoutNoData.setVisibility(View.VISIBLE);
            return;
        } else
            layoutNoData.setVisibility(View.GONE);

        // Stored before the renderers run, so click handlers see the same data that is drawn.
        this.wrapperLivedataWithDeviceId = wrapperLivedataWithDeviceId;

        // Order matters: handleArrows and handleSmartfoxHome read the same pVProduktion and pio
        // items that handlePVProduction uses, and setGridView rebuilds the device grid last.
        handlePVProduction(wrapperLivedataWithDeviceId.getLiveviewData());
        handleArrows(wrapperLivedataWithDeviceId.getLiveviewData());
        handleSmartfoxHome(wrapperLivedataWithDeviceId.getLiveviewData());
        handleRelays(wrapperLivedataWithDeviceId.getLiveviewData());
        setGridView(wrapperLivedataWithDeviceId);

        // Timestamp, weather fetch and weather label each have their own try block. A failure in
        // one, such as a null timestamp, does not skip the others.
        try {
            long timestamp = wrapperLivedataWithDeviceId.getLiveviewData().getTimestamp().getValue();
            Log.w("TimeStamp", String.valueOf(timestamp));
            String formattedTime = DateUtil.formattedTime(Utils.arrangedTimestamp(timestamp));
            textDate.setText(String.format(getString(R.string.liveview_date), formattedTime));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Location location = wrapperLivedataWithDeviceId.getLiveviewData().getLocation();
            // Weather results do not come back through a return value here; handleWeather draws
            // them once a ResponseWeather event is delivered.
            weatherManager.getWeather(location.getLat(), location.getLong());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the part before the first comma is shown. For example, "Town, Region" becomes
        // "Town".
        try {
            textLabelWeather.setText(wrapperLivedataWithDeviceId.getLiveviewData()
                    .getLocation().getName().split("\\,")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the production gauge. A null item or one with available explicitly false shows the
     * not-available text with progress 0. Available null or true shows the absolute value, the
     * unit, and progress taken from the signed value.
     */
    @SuppressWarnings("deprecation")
    private void handlePVProduction(LiveViewData liveViewData) {
        LiveViewDataItem pvProduktion = liveViewData.getpVProduktion();
        LiveViewDataItem maxPv = liveViewData.getMaxPv();

        // The unit is reset first so that a not-available text is never shown next to the unit
        // from a previous render.
        textValueProduction.setUnit("");
        if (pvProduktion != null) {
            if (pvProduktion.getAvailable() != null && !pvProduktion.getAvailable()) {
                textValueProduction.setText(R.string.live_label_not_available);
                progressProduction.setProgress(0f);
            } else {
                try {
                    textValueProduction.setText(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(Math.abs(pvProduktion.getValue())));

                    textValueProduction.setUnit(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnitForLiveView(getActivity(),
                            pvProduktion.getValue(), pvProduktion.getUnit()));

                    try {
                        // The float value is truncated to an int. For example, a maxPv of 5000.7
                        // gives max 5000, and with a production of 2500 the gauge is half full. A
                        // missing maxPv or missing value is caught, and the previous max is kept.
                        int max = (int) Float.parseFloat(String.valueOf(maxPv.getValue()));
                        progressProduction.setMax(max);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    try {
                        float progress = Float.parseFloat(String.valueOf(pvProduktion.getValue()));
                        progressProduction.setProgress(progress);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            textValueProduction.setText(R.string.live_label_not_available);
            progressProduction.setProgress(0f);
        }
    }

    /**
     * Updates the three flow arrows, then the tower-to-home text from pio. A negative pio selects
     * the label_text_lieferung label, and zero or positive selects label_text_bezug. For example,
     * -1200 shows the lieferung label with 1200.
     */
    private void handleArrows(LiveViewData liveViewData) {
        flowLineproductionToGridFlowDirection(liveViewData);
        flowLineproductionToDeliveryFlowDirection(liveViewData);
        flowLinegridToDeliveryFlowDirection(liveViewData);

        LiveViewDataItem pio = liveViewData.getPio();
        double value = 0.0;

        // When pio or its value is missing, the value shows as 0, the label keeps its previous
        // text, and a null unit is passed to formattedUnit.
        if (pio != null && pio.getValue() != null) {
            if (pio.getValue() < 0)
                textLabelTowerToHome.setText(getString(R.string.label_text_lieferung));
            else
                textLabelTowerToHome.setText(getString(R.string.label_text_bezug));
            value = Math.abs(pio.getValue());
        }

        textValueTowerToHome.setText(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(value));
        textValueTowerToHome.setUnit(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), value, pio == null ? null : pio.getUnit()));
    }

    /**
     * Draws the home donut and consumption text. Everything depends on production having a value
     * and available being true; otherwise the donut turns grey with progress 0.
     */
    @SuppressWarnings("deprecation")
    private void handleSmartfoxHome(LiveViewData liveViewData) {
        LiveViewDataItem gesamtVerbrauch = liveViewData.getGesamtverbrauch();
        LiveViewDataItem pvProduktion = liveViewData.getpVProduktion();
        LiveViewDataItem pio = liveViewData.getPio();

        textSmartfoxValue.setUnit("");

        if (pvProduktion != null && pvProduktion.getValue() != null
                && pvProduktion.getAvailable() != null && pvProduktion.getAvailable()) {

            if (gesamtVerbrauch != null) {
                // A consumption item with available false shows not-available, greys the donut and
                // returns early, so the donut update below is skipped.
                if (gesamtVerbrauch.getAvailable() != null && !gesamtVerbrauch.getAvailable()) {
                    textSmartfoxValue.setText(R.string.live_label_not_available);
                    progressSmartfoxHome.setUnfinishedStrokeColor(
                            getResources().getColor(R.color.divider_light_grey));
                    progressSmartfoxHome.setProgress(0f);
                    return;
                } else {
                    try {
                        textSmartfoxValue.setText(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(Math.abs(gesamtVerbrauch.getValue())));
                        textSmartfoxValue.setUnit(com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnitForLiveView(getActivity(),
                                gesamtVerbrauch.getValue(), gesamtVerbrauch.getUnit()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Unlike the branch above, this one does not return. The donut update below still
                // runs and replaces the grey colour and zero progress.
                textSmartfoxValue.setText(R.string.live_label_not_available);
                progressSmartfoxHome.setUnfinishedStrokeColor(
                        getResources().getColor(R.color.divider_light_grey));
                progressSmartfoxHome.setProgress(0f);
            }

            double pioValue = 0.0;
            if (pio != null && pio.getValue() != null)
                pioValue = pio.getValue();

            // A negative pio shows a full green ring: 100 of 100.
            if (pioValue < 0.0) {
                progressSmartfoxHome.setMax(100);
                progressSmartfoxHome.setFinishedStrokeColor(getResources().getColor(R.color.liveview_green));
                progressSmartfoxHome.setProgress(100f);
            } else {
                // Otherwise max is production plus pio, truncated, and progress is pio. For
                // example, production 3000 and pio 1000 give max 4000 and progress 1000, a quarter
                // of the ring drawn in the finished blue.
                progressSmartfoxHome.setMax((int) (pvProduktion.getValue() + pioValue));
                progressSmartfoxHome.setUnfinishedStrokeColor(getResources().getColor(R.color.liveview_green));
                progressSmartfoxHome.setFinishedStrokeColor(getResources().getColor(R.color.liveview_blue));
                progressSmartfoxHome.setProgress((int) pioValue);
            }
        } else {
            textSmartfoxValue.setText(R.string.live_label_not_available);
            progressSmartfoxHome.setUnfinishedStrokeColor(
                    getResources().getColor(R.color.divider_light_grey));
            progressSmartfoxHome.setProgress(0f);
        }
    }

    /**
     * Draws up to four relay badges. Every badge is hidden first, so a relay missing from this
     * data disappears instead of keeping its old state.
     */
    private void handleRelays(LiveViewData liveViewData) {
        if (relayViews == null || relayViews.length == 0)
            relayViews = new TriStateView[]{relay1, relay2, relay3, relay4};

        ArrayList<RelayItem> relays = getRelays(liveViewData);

        relay1.setVisibility(View.GONE);
        relay2.setVisibility(View.GONE);
        relay3.setVisibility(View.GONE);
        relay4.setVisibility(View.GONE);

        if (relays.isEmpty()) return;

        // getRelays keeps absent relays as null slots, so relay i+1 appears on view i. There are
        // at most four entries, matching the array.
        for (int i = 0; i < relays.size(); i++) {
            if (relays.get(i) == null) continue;
            relayViews[i].setVisibility(View.VISIBLE);

            String title = relays.get(i).getLabel();
            // Labels longer than two characters are cut to two and upper-cased; for example,
            // "Pool" becomes "PO". Labels of two characters or fewer are shown unchanged.
            relayViews[i].setText((title.length() > 2) ? title.substring(0, 2).toUpperCase() : title);
            relayViews[i].setState(relays.get(i).getStatus());
        }
    }

    /**
     * Controls the red right arrow. It is enabled only when pio is negative and production is
     * positive; for example, pio -800 with production 2000 enables it.
     */
    private void flowLineproductionToGridFlowDirection(LiveViewData liveViewData) {
        LiveViewDataItem pvProduktion = liveViewData.getpVProduktion();
        LiveViewDataItem pio = liveViewData.getPio();

        double value = 0.0;
        if (pio != null)
            if (pio.getValue() != null) {
                value = pio.getValue();
            }

            // The null check on pio guards only the nested value check above. These path and
            // thickness settings and the enable decision run on every call.
            arrowRight.setStartPosition(SKFlowLine.Position.TOP_LEFT)
                    .setEndPosition(SKFlowLine.Position.BOTTOM_RIGHT)
                    .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5);

            // This needs a negative pio, while the bottom arrow needs a positive one. As a result,
            // the right and bottom arrows are never enabled together.
            if (value < 0 && pvProduktion != null && pvProduktion.getValue() != null
                    && pvProduktion.getValue() > 0) {
                arrowRight.setLineColor(getResources().getColor(R.color.text_red)).enable();
            } else {
                arrowRight.disable();
            }
    }

    /**
     * Controls the green left arrow. It is enabled when production has a positive value and a
     * gesamtverbrauch item exists; that item's value is not checked.
     */
    private void flowLineproductionToDeliveryFlowDirection(LiveViewData liveViewData) {
        LiveViewDataItem production = liveViewData.getpVProduktion();
        LiveViewDataItem lieferung = liveViewData.getPio();
        LiveViewDataItem gesamtverbrauch = liveViewData.getGesamtverbrauch();

        arrowLeft.setStartPosition(SKFlowLine.Position.TOP_RIGHT)
                .setEndPosition(SKFlowLine.Position.BOTTOM_LEFT)
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5);

        if (production != null && production.getValue() != null && !(production.getValue() <= 0) &&
                gesamtverbrauch != null) {
            if (production.getValue() > 0)
                arrowLeft.setLineColor(getResources().getColor(R.color.liveview_green)).enable();
            else
                arrowLeft.disable();
        } else {
            arrowLeft.disable();
        }
    }


    /**
     * Controls the blue bottom arrow, enabled only for a positive pio. Zero or a missing value
     * disables it.
     */
    private void flowLinegridToDeliveryFlowDirection(LiveViewData liveViewData) {
        LiveViewDataItem pio = liveViewData.getPio();

        arrowBottom.setStartPosition(SKFlowLine.Position.CENTER_RIGHT)
                .setEndPosition(SKFlowLine.Position.CENTER_LEFT)
                .setLineThick(getResources().getBoolean(R.bool.isTablet) ? 3 : 5);

        if (pio != null && pio.getValue() != null && !(pio.getValue() <= 0))
            arrowBottom.setLineColor(getResources().getColor(R.color.liveview_blue)).enable();
        else
            arrowBottom.disable();
    }

    /**
     * Collects the devices to show in the grid. An item is included only when it is present and
     * available is exactly true; an available of null excludes it, unlike the production gauge.
     * Each item is tagged with its type key, so the list holds at most four entries.
     */
    private ArrayList<WrapperLivedata> getDevices(LiveViewData liveviewData) {
        ArrayList<WrapperLivedata> items = new ArrayList<>();
        if (liveviewData.getBoiler() != null &&
                liveviewData.getBoiler().getAvailable() != null &&
                liveviewData.getBoiler().getAvailable())
            items.add(new WrapperLivedata(liveviewData.getBoiler(), "boiler"));

        if (liveviewData.getCarCharger() != null &&
                liveviewData.getCarCharger().getAvailable() != null &&
                liveviewData.getCarCharger().getAvailable())
            items.add(new WrapperLivedata(liveviewData.getCarCharger(), "car_charger"));

        if (liveviewData.getWarmePump() != null &&
                liveviewData.getWarmePump().getAvailable() != null &&
                liveviewData.getWarmePump().getAvailable())
            items.add(new WrapperLivedata(liveviewData.getWarmePump(), "warm_pump"));

        if (liveviewData.getBatterie() != null &&
                liveviewData.getBatterie().getAvailable() != null &&
                liveviewData.getBatterie().getAvailable())
            items.add(new WrapperLivedata(liveviewData.getBatterie(), "battery"));

        return items;
    }

    /**
     * Never returns null. The list is empty when livedata or its relays are null; otherwise it
     * holds relay1 to relay4 in order, an absent relay as null, so that position i+1 stays the
     * relay's number (RelaysDialog sends it).
     */
    private ArrayList<RelayItem> getRelays(LiveViewData livedata) {
        ArrayList<RelayItem> items = new ArrayList<>();

        if (livedata != null
                && livedata.getRelays() != null) {
            items.add(livedata.getRelays().getRelay1());

            items.add(livedata.getRelays().getRelay2());

            items.add(livedata.getRelays().getRelay3());

            items.add(livedata.getRelays().getRelay4());
        }

        return items;
    }

    /**
     * Draws weather only when the response has a non-empty weather list and a main block.
     * Otherwise the previous temperature and icon stay on screen.
     */
    private void handleWeather(ResponseWeather weather) {
        if (weather != null && weather.getWeather() != null && !weather.getWeather().isEmpty()
                && weather.getMain() != null) {

            WeatherItem weatherItem = weather.getWeather().get(0);
            Main main = weather.getMain();
            // The temperature arrives in Kelvin and is shown rounded in Celsius; for example,
            // 293.15 K shows as 20, followed by a superscript degree unit.
            textWeather.setText(String.valueOf(WeatherUtils.kelvinToCelciusRounded(main.getTemp())));
            textWeather.setUnit(Html.fromHtml(getString(R.string.degree_super_script)));
            WeatherIconsManager weatherIconsManager = new WeatherIconsManager(getActivity(), imageWeather);
            // The icon is chosen from the id of the first weather item only.
            weatherIconsManager.setWeatherIcon(String.valueOf(weatherItem.getId()));
        }
    }

    /**
     * True when gesamtverbrauch and pVProduktion are both present with values above zero.
     */
    private boolean isTakingFromProduction(LiveViewData livedata) {
        LiveViewDataItem gesamtverbrauch = livedata.getGesamtverbrauch();
        LiveViewDataItem pvProduktion = livedata.getpVProduktion();

        return (gesamtverbrauch != null && gesamtverbrauch.getValue() != null
                && !(gesamtverbrauch.getValue() <= 0) &&
                pvProduktion != null && pvProduktion.getValue() != null && pvProduktion.getValue() > 0);
    }

    /**
     * True when gesamtverbrauch and the getBezug item are both present with values above zero.
     */
    private boolean isTakingFromGrid(LiveViewData livedata) {
        LiveViewDataItem gesamtverbrauch = livedata.getGesamtverbrauch();
        LiveViewDataItem netzabhängig = livedata.getBezug();

        return (gesamtverbrauch != null && gesamtverbrauch.getValue() != null
                && !(gesamtverbrauch.getValue() <= 0)
                && netzabhängig != null && netzabhängig.getValue() != null &&
                netzabhängig.getValue() > 0);
    }

    /**
     * Returns pio only when it is positive, otherwise 0.0. Math.abs therefore never changes the
     * value returned.
     */
    private double getLieferungValue(LiveViewData livedata) {
        LiveViewDataItem lieferung = livedata.getPio();
        return (lieferung != null && lieferung.getValue() != null && !(lieferung.getValue() <= 0))
                ? Math.abs(lieferung.getValue()) : 0.0;
    }

    @SuppressWarnings("deprecation")
    private Spanned getLieferungUnit(LiveViewData livedata) {
        LiveViewDataItem lieferung = livedata.getPio();
        if (lieferung != null && lieferung.getValue() != null && !(lieferung.getValue() <= 0))
            return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), lieferung.getValue(), lieferung.getUnit());
        return Html.fromHtml("");
    }

    /**
     * A positive pio gives the label_text_bezug label, and zero, negative or missing gives
     * label_text_lieferung. At exactly zero this differs from handleArrows, which shows the bezug
     * label.
     */
    private String getLieferungLabel(LiveViewData livedata) {
        LiveViewDataItem lieferung = livedata.getPio();
        if (lieferung != null && lieferung.getValue() != null && !(lieferung.getValue() <= 0))
            return getString(R.string.label_text_bezug);
        return getString(R.string.label_text_lieferung);
    }

    /**
     * With both grid and production active, the total is floor(production + bezug - lieferung),
     * using getLieferung rather than pio. For example, 2000.4 + 500 - 300 gives 2200. With only
     * one source active, the total is the floor of that source's absolute value. With neither
     * active, or when an exception such as a null lieferung is caught, the result is 0.0.
     */
    private double getTotal(LiveViewData liveViewData) {
        LiveViewDataItem production = liveViewData.getpVProduktion();
        LiveViewDataItem netzabhangig = liveViewData.getBezug();
        LiveViewDataItem lieferung = liveViewData.getLieferung();
        try {
            if (isTakingFromGrid(liveViewData) && isTakingFromProduction(liveViewData)) {
                return Math.floor((production.getValue() + netzabhangig.getValue()) - lieferung.getValue());
            } else if (isTakingFromGrid(liveViewData)) {
                return Math.floor(Math.abs(netzabhangig.getValue()));
            } else if (isTakingFromProduction(liveViewData)) {
                return Math.floor(Math.abs(production.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    private float getPercent(LiveViewData liveViewData) {

        LiveViewDataItem production = liveViewData.getpVProduktion();
        LiveViewDataItem netzwerkBezug = liveViewData.getBezug();

        // Returns -1 when production is zero or negative, before any other check.
        if (production.getValue() <= 0.0) {
            return -1;
        }
        if (isTakingFromGrid(liveViewData) && isTakingFromProduction(liveViewData)) {
            if (production.getValue() < 0) {
                return 100;
            }
            // Share of bezug in production plus bezug; for example, production 3000 and bezug 1000
            // give 1000 / 4000 × 100 = 25. Grid alone gives 100, production alone gives 0, and
            // anything else gives -1.
            float div = (float) (production.getValue() + Math.abs(netzwerkBezug.getValue()));
            double val = netzwerkBezug.getValue();
            val = val / div;
            return (float) val * 100;
        } else if (isTakingFromGrid(liveViewData)) {
            return 100;
        } else if (isTakingFromProduction(liveViewData)) {
            return 0;
        }

        return -1;
    }

    /**
     * Shows not-available unless gesamtverbrauch is positive. When neither grid nor production is
     * active, gesamtverbrauch itself is shown; otherwise getTotal is shown.
     */
    @SuppressWarnings("deprecation")
    private Spanned getValueGesam(LiveViewData liveViewData) {
        LiveViewDataItem gesamtverbrauch = liveViewData.getGesamtverbrauch();
        if (gesamtverbrauch != null && gesamtverbrauch.getValue() != null
                && !(gesamtverbrauch.getValue() <= 0)) {
            if (!isTakingFromGrid(liveViewData) && !isTakingFromProduction(liveViewData))
                return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(gesamtverbrauch.getValue());
            return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedValueWithoutUnit(getTotal(liveViewData));
        } else
            return Html.fromHtml(getString(R.string.live_label_not_available));
    }

    @SuppressWarnings("deprecation")
    private Spanned getUnitGesam(LiveViewData liveViewData) {
        LiveViewDataItem gesamtverbrauch = liveViewData.getGesamtverbrauch();
        if (gesamtverbrauch != null && gesamtverbrauch.getValue() != null
                && !(gesamtverbrauch.getValue() <= 0)) {
            // Uses the same branching as getValueGesam, but when neither source is active it
            // passes 0.0 as the value to formattedUnit instead of gesamtverbrauch.
            if (!isTakingFromGrid(liveViewData) && !isTakingFromProduction(liveViewData))
                return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), 0.0, gesamtverbrauch.getUnit());
            return com.mitevio.smartfox.BaseModule.Utils.Utils.formattedUnit(getActivity(), getTotal(liveViewData),
                    gesamtverbrauch.getUnit());
        } else
            return Html.fromHtml("");
    }

    @Override
    public void onWeatherSet(String city) {
        try {
            // Keeps the text before the first comma, the same way as the label set in
            // handleOnSuccess. A null city throws, and the exception is caught, leaving the label
            // unchanged.
            textLabelWeather.setText(city.split("\\,")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
