/*
 * Shows one device's energy data for a date range chosen by tab (day, week, month or year) and a
 * date switcher, and places the result in a child container. On view creation it reads the tab and
 * graph type from the arguments and takes the MAC address of the first device in the "devices"
 * preference JSON. Selecting a tab sets the switcher's range type, then formats the switcher's
 * range and asks the presenter to load. Changing the date in the switcher also asks the presenter
 * to load. The presenter answers through onSuccess, which hands the response to a pie-chart
 * fragment, or through onError, which puts a no-data fragment into the parent's contentMain
 * container.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab1;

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
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;
import com.mitevio.smartfox.EnergyModule.presenter.EnergyContract;
import com.mitevio.smartfox.EnergyModule.presenter.EnergyPresenterImpl;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the load callbacks, so the presenter from createPresenter reports back to showLoader,
 * onSuccess and onError.
 */
public class EnergyTab1ParentFragment extends BaseFragment<EnergyPresenterImpl> implements EnergyContract.LoadEnergyData {

    public enum GraphType {
        PIE_CHART,
        BAR_CHART
    }

    public static final String BUNDLE_GRAPH_TYPE = "BUNDLE_GRAPH_TYPE";
    public static final String BUNDLE_TAB_TYPE = "BUNDLE_TAB_TYPE";
    public static final String BUNDLE_START_DATE = "BUNDLE_START_DATE";
    public static final String BUNDLE_END_DATE = "BUNDLE_END_DATE";

    private TabLayout tabs;
    FrameLayout layoutEnergyContent;
    DateSwitcher dateSwitcher;


    /**
     * Holds the MAC address of the first stored device; it stays null when no device list is
     * stored or the list is empty, and is passed to the presenter as it is.
     */
    String startDate, endDate, deviceId = null;

    int argGraphType, argTabType;
    /**
     * Static, so its value is shared by every instance and outlives a single view; onDestroyView
     * puts it back to 0.
     */
    public static int selectedSubTab = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_child, viewGroup, false);
        final Bundle bundle = getArguments();
        // Missing arguments default to the day tab and a pie chart. The tab type is a tab position
        // (0 day … 3 year), the graph type a GraphType ordinal.
        argTabType = bundle.getInt(BUNDLE_TAB_TYPE, 0);
        argGraphType = bundle.getInt(BUNDLE_GRAPH_TYPE, EnergyTab1ParentFragment.GraphType.PIE_CHART.ordinal());
        startDate = bundle.getString(BUNDLE_START_DATE);
        endDate = bundle.getString(BUNDLE_END_DATE);

        // A TypeToken keeps the generic List<Device> type, which Gson needs to build Device
        // elements rather than untyped maps.
        final Type groupType = new TypeToken<List<Device>>() {}.getType();
        final List<Device> deviceList = new Gson().fromJson(PreferenceHelper.with(getActivity())
                .getString("devices"), groupType);

        // Only the first device is used; the rest of the stored list is ignored.
        if (deviceList != null && !deviceList.isEmpty())
            deviceId = deviceList.get(0).getMacAddress();


        initUI(view);
        return view;
    }

    private void initUI(View view) {

        tabs = view.findViewById(R.id.tabs);
        dateSwitcher = view.findViewById(R.id.dateSwitcher);
        layoutEnergyContent = view.findViewById(R.id.layoutEnergyContent);

        tabs.addTab(tabs.newTab().setText("ONE"), true);
        tabs.addTab(tabs.newTab().setText("TWO"));
        tabs.addTab(tabs.newTab().setText("THREE"));
        tabs.addTab(tabs.newTab().setText("FOUR"));
        // getTabAt is safe for positions 0 to 3 because the four tabs were added just above; the
        // custom views replace the placeholder "ONE" to "FOUR" texts.
        tabs.getTabAt(0).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_huete), true));
        tabs.getTabAt(1).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_week), false));
        tabs.getTabAt(2).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_month), false));
        tabs.getTabAt(3).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_year), false));


        // The listener is added after tab 0 is already selected, so it gets no callback for it.
        // The end of initUI does the first load instead, on the tab from the arguments.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final RelativeLayout layoutTab = (RelativeLayout) tab.getCustomView();
                final TextViewPlus textTab = layoutTab.findViewById(R.id.textTab);
                final View tabIndicator = layoutTab.findViewById(R.id.tabIndicator);
                tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
                textTab.setTextColor(getResources().getColor(R.color.text_red));
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final RelativeLayout layoutTab = (RelativeLayout) tab.getCustomView();
                final TextViewPlus textTab = layoutTab.findViewById(R.id.textTab);
                final View tabIndicator = layoutTab.findViewById(R.id.tabIndicator);
                tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                textTab.setTextColor(getResources().getColor(R.color.color_tab_disabled));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        dateSwitcher.setOnDateChangeListener(new DateSwitcher.OnDateChangeListener() {
            @Override
            public void onDisabledClick(boolean isTop) {

            }

            @Override
            public void onChange(Map<DateSwitcher.DateRange, Date> dateRange) {
                // BOTTOM_DATE is sent as the start and TOP_DATE as the end, in the same
                // day-month-year format that setCurrentTabFragment uses, so both load paths send
                // matching strings.
                final String startDate = DateUtil.getDateMonthYearFormat().format(dateRange.get(DateSwitcher.DateRange.BOTTOM_DATE));
                final String endDate = DateUtil.getDateMonthYearFormat().format(dateRange.get(DateSwitcher.DateRange.TOP_DATE));
                presenter.onEnergyDataLoad(deviceId, startDate, endDate);
            }

            @Override
            public void onDateClick(Map<DateSwitcher.DateRange, Date> dateRange) {

            }
        });

        // Calling select() on tab 0, which is already selected, would reach only the empty
        // onTabReselected and load nothing, so position 0 loads directly. Any other position goes
        // through select(): for example, 2 recolors tab 0 through onTabUnselected, then
        // onTabSelected sets the MONTH type and loads.
        if (argTabType == 0) setCurrentTabFragment(0);
        else tabs.getTabAt(argTabType).select();
    }

    /**
     * Inflated without a parent so the TabLayout can take it as a custom view; the selected flag
     * sets the same red or disabled colors that the tab listener applies later.
     */
    private RelativeLayout getTabView(String tabName, boolean selected) {
        final RelativeLayout layoutTab = (RelativeLayout) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.custom_live_view_tab_new, null);
        final TextViewPlus textTab = layoutTab.findViewById(R.id.textTab);
        final View tabIndicator = layoutTab.findViewById(R.id.tabIndicator);
        if (selected) {
            tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
            textTab.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            textTab.setTextColor(getResources().getColor(R.color.color_tab_disabled));
        }
        textTab.setText(tabName);
        return layoutTab;
    }



    /*
     * Sets the date switcher type for the selected tab and loads its energy data.
     * */
    private void setCurrentTabFragment(final int tabPosition) {

        // This static field is shared with EnergyFragment, so it is written before loading so that
        // it always names the tab being shown.
        EnergyFragment.SELECTED_DATE_TAB = tabPosition;
        // A position outside 0 to 3 leaves the switcher's type unchanged but still loads its
        // current range.
        switch (tabPosition) {
            case 0:
                dateSwitcher.setType(DateSwitcher.Type.DAY.ordinal());
                break;

            case 1:
                dateSwitcher.setType(DateSwitcher.Type.WEEK.ordinal());
                break;

            case 2:
                dateSwitcher.setType(DateSwitcher.Type.MONTH.ordinal());
                break;

            case 3:
                dateSwitcher.setType(DateSwitcher.Type.YEAR.ordinal());
                break;
        }

        // The range is read after setType, so it is the switcher's range under the newly set type.
        final HashMap<String, Date> hashMap = getStartEndDates();
        final String startDate = DateUtil.getDateMonthYearFormat().format(hashMap.get("START_DATE"));
        final String endDate = DateUtil.getDateMonthYearFormat().format(hashMap.get("END_DATE"));
        presenter.onEnergyDataLoad(deviceId, startDate, endDate);
    }


    /**
     * Returns start date and end date
     *
     */
    private HashMap<String, Date> getStartEndDates() {


        // The keys "START_DATE" and "END_DATE" must match the ones setCurrentTabFragment reads; a
        // missing key would give a null Date to the formatter.
        final HashMap<String, Date> dates = new HashMap<>();
        dates.put("START_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.BOTTOM_DATE));
        dates.put("END_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.TOP_DATE));
        return dates;
    }


    @Override
    public void onDestroyView() {
        // Resets the static sub-tab index so that the next view starts at 0.
        selectedSubTab = 0;
        super.onDestroyView();
    }


    @Override
    protected EnergyPresenterImpl createPresenter() {
        // The presenter is built with the hosting activity, which must therefore be attached when
        // BaseFragment asks for it.
        return new EnergyPresenterImpl(getActivity());
    }

    @Override
    public void showLoader(final String msg) {
        ((BaseActivity) getActivity()).showProcessing(msg);
    }

    @Override
    public void onSuccess(final ResponseEnergy responseEnergy) {

        // The switcher state is updated before the chart is replaced, on each successful load.
        dateSwitcher.updateUIStatus();
        ((BaseActivity) getActivity()).hideProcessing();
        // For the pie-chart type the whole response is serialized to JSON and passed through the
        // fragment's arguments under BUNDLE_ARG_RESPONSE_ENERGY.
        if (argGraphType == GraphType.PIE_CHART.ordinal()) {
            final EnergyPieChartFragment fragment = new EnergyPieChartFragment();
            final Bundle bundle = new Bundle();
            bundle.putString(EnergyPieChartFragment.BUNDLE_ARG_RESPONSE_ENERGY, new Gson().toJson(responseEnergy));
            fragment.setArguments(bundle);
            setFragment(fragment);
        }
    }

    @Override
    public void onError(String msg) {
        ((BaseActivity) getActivity()).hideProcessing();
        // A null message falls back to the error_no_data string; any other message, even an empty
        // one, is shown as given.
        final String errorMsg = msg == null ? getString(R.string.error_no_data) : msg;
        final NoDataFragment noDataFragment = new NoDataFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(NoDataFragment.BUNDLE_EXTRA_ERROR_MSG, errorMsg);
        noDataFragment.setArguments(bundle);
        // This goes through the parent fragment's manager into R.id.contentMain, not into this
        // fragment's layoutEnergyContent, so a parent fragment must be present.
        getParentFragment().getFragmentManager().beginTransaction()
                .replace(R.id.contentMain, noDataFragment)
                .commit();
    }

    /*
     * Replaces the fragment shown in layoutEnergyContent.
     * */
    private void setFragment(Fragment fragment) {
        // Uses the child manager, so each successful load swaps out the previous chart fragment
        // instead of stacking another one.
        getChildFragmentManager().beginTransaction().replace(R.id.layoutEnergyContent, fragment).commit();
    }
}
