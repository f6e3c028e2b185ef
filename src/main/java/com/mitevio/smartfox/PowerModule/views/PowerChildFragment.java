/*
 * Drives the power chart for one day and one sampling interval. At creation it reads the stored
 * device list and keeps the first device's MAC address as deviceId. It then builds a day date
 * switcher and three interval tabs. Any tab selection or date change calls the presenter with
 * deviceId, startDate and the selected tab's interval. The presenter answers through onSuccess or
 * onError, and each puts either a chart fragment or a no-data fragment into the single content
 * container.
 */
package com.mitevio.smartfox.PowerModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DevicesModule.model.Device;
import com.mitevio.smartfox.PowerModule.model.ResponsePowerData;
import com.mitevio.smartfox.PowerModule.presenter.PowerContract;
import com.mitevio.smartfox.PowerModule.presenter.PowerPresenterImpl;
import com.mitevio.smartfox.PowerModule.views.PowerChartNew.PowerChartFragmentNew;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: Child Fragment,conatins all logic of tabs,datepicker,chart loads
 */
public class PowerChildFragment extends BaseFragment<PowerPresenterImpl> implements PowerContract.LoadPowerChartData{

    private TabLayout tabsInterval;

    DateSwitcher dateSwitcherPower;

    FrameLayout layoutChildPowerContent;

    /**
     * Day of the switcher's top date, formatted with DateUtil's date-month-year format; every load
     * request sends this value.
     */
    String startDate;
    /**
     * Stays null when no device is stored, and loads are still requested with a null id.
     */
    String deviceId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_child, container, false);

        String jsonDevices = PreferenceHelper.with(getActivity()).getString("devices");
        Type listType = new TypeToken<List<Device>>() {
        }.getType();

        // Gson returns null for a missing or empty JSON string, so both cases are covered by the
        // null check below.
        List<Device> devices = new Gson().fromJson(jsonDevices, listType);
        if (devices != null && !devices.isEmpty()) {
            deviceId = devices.get(0).getMacAddress();
        }

        // Clears the static addedDevices field on PowerChartFragmentNew before any chart fragment
        // is created here.
        PowerChartFragmentNew.addedDevices = null;
        initUI(view);

        return view;
    }

    private void initUI(final View view) {
        tabsInterval = view.findViewById(R.id.tabsInterval);
        dateSwitcherPower = view.findViewById(R.id.dateSwitcherPower);
        layoutChildPowerContent = view.findViewById(R.id.layoutChildPowerContent);

        dateSwitcherPower.setType(DateSwitcher.Type.DAY.ordinal());
        // startDate must be set before the first load at the end of this method, because that load
        // reads it.
        startDate = DateUtil.getDateMonthYearFormat().format(dateSwitcherPower.getDateRange().get(DateSwitcher.DateRange.TOP_DATE));

        // The first tab is selected while it is added, before the listener is attached, so that
        // selection does not trigger a load.
        tabsInterval.addTab(tabsInterval.newTab().setText("ONE"), true);
        tabsInterval.addTab(tabsInterval.newTab().setText("TWO"));
        tabsInterval.addTab(tabsInterval.newTab().setText("THREE"));

        // The custom views replace the placeholder tab texts. Only the first starts in the
        // selected colours, matching the tab selected above.
        tabsInterval.getTabAt(0).setCustomView(getTabView(getActivity().getString(R.string.power_tab_3),true));
        tabsInterval.getTabAt(1).setCustomView(getTabView(getActivity().getString(R.string.power_tab_60),false));
        tabsInterval.getTabAt(2).setCustomView(getTabView(getActivity().getString(R.string.power_tab_120),false));

        tabsInterval.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view =  tab.getCustomView();
                TextViewPlus textTab = view.findViewById(R.id.textTab);
                view.findViewById(R.id.tabIndicator).setBackgroundColor(getResources().getColor(R.color.text_red));
                textTab.setTextColor(getResources().getColor(R.color.text_red));

                // Each newly selected tab starts a fresh load for the current startDate.
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view =  tab.getCustomView();
                TextViewPlus textTab = view.findViewById(R.id.textTab);
                view.findViewById(R.id.tabIndicator).setBackgroundColor(getResources().getColor(android.R.color.transparent));
                textTab.setTextColor(getResources().getColor(R.color.color_tab_disabled));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        dateSwitcherPower.setOnDateChangeListener(new DateSwitcher.OnDateChangeListener() {
            @Override
            public void onChange(Map<DateSwitcher.DateRange, Date> dateRangeMap) {
                startDate = DateUtil.getDateMonthYearFormat().format(dateRangeMap.get(DateSwitcher.DateRange.TOP_DATE));
                // A date change keeps the current tab's interval.
                presenter.onPowerChartLoad(deviceId,startDate,getIntervalFromSelectedTab(tabsInterval.getSelectedTabPosition()));
            }

            @Override
            public void onDateClick(Map<DateSwitcher.DateRange, Date> dateRangeMap) {
                // Passes the raw date range map to any EventBus subscribers; this fragment does
                // not handle it itself.
                EventBus.getDefault().post(dateRangeMap);
            }

            @Override
            public void onDisabledClick(boolean isTop) {

            }
        });

        // This call makes the first load, since adding the preselected tab fired no listener.
        setCurrentTabFragment(0);

    }

    /**
     * Returns a detached tab view, inflated with no parent, with red text and indicator when
     * selected, or disabled text and a transparent indicator otherwise.
     */
    private RelativeLayout getTabView(String title, boolean isSelected) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_live_view_tab_new, null);
        TextViewPlus textTab = view.findViewById(R.id.textTab);
        View tabIndicator = view.findViewById(R.id.tabIndicator);

        if(isSelected){
            tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
            textTab.setTextColor(getResources().getColor(R.color.text_red));
        }
        else {
            tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            textTab.setTextColor(getResources().getColor(R.color.color_tab_disabled));
        }

        textTab.setText(title);

        return view;
    }

    private void setCurrentTabFragment(int position) {

        // The position only picks the interval; deviceId and startDate come from the fields.
        presenter.onPowerChartLoad(deviceId,startDate,getIntervalFromSelectedTab(position));
    }

    @Override
    protected PowerPresenterImpl createPresenter() {
        return new PowerPresenterImpl(getActivity());
    }

    /**
     * Requires the host activity to be a BaseActivity, as do onSuccess and onError.
     */
    @Override
    public void showLoader(String message) {
        ((BaseActivity)getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(ResponsePowerData responsePowerData) {
        ((BaseActivity)getActivity()).hideProcessing();
        dateSwitcherPower.updateUIStatus();

        // Both arguments are passed as JSON strings. For example, with the second tab selected the
        // interval argument is the text "60".
        Fragment fragment = new PowerChartFragmentNew();
        Bundle bundle = new Bundle();

        bundle.putString(PowerChartFragmentNew.BUNDLE_ARG_RESPONSE_POWER_CHART,
                new Gson().toJson(responsePowerData));

        bundle.putString(PowerChartFragmentNew.BUNDLE_ARG_TIME_INTERVAL,
                new Gson().toJson(getIntervalFromSelectedTab(tabsInterval.getSelectedTabPosition())));

        fragment.setArguments(bundle);
        setFragment(fragment);
    }

    @Override
    public void onError(String errorMsg) {
        ((BaseActivity)getActivity()).hideProcessing();

        Fragment fragmentEmptyData = new NoDataFragment();
        Bundle bundle = new Bundle();

        // A null message is replaced with the error_no_data string.
        bundle.putString(NoDataFragment.BUNDLE_EXTRA_ERROR_MSG, (errorMsg != null)?errorMsg : getString(R.string.error_no_data));
        fragmentEmptyData.setArguments(bundle);
        setFragment(fragmentEmptyData);
    }

    /**
     * replace keeps at most one content fragment in the container, and it is not added to the back
     * stack.
     */
    private void setFragment(Fragment fragment){

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layoutChildPowerContent,fragment)
                .commit();
    }

    private int getIntervalFromSelectedTab(int position){
        // Any position outside 0 to 2, including -1 when no tab is selected, keeps the 30 default.
        int timeInterval = 30;

        switch (position){
            case 0:
                timeInterval = 30;
                break;
            case 1:
                timeInterval = 60;
                break;
            case 2:
                timeInterval = 120;
                break;
        }

        return timeInterval;
    }
}
