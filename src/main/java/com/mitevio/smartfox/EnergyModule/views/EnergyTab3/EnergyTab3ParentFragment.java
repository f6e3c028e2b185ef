/*
 * Shows energy data for one device over a three-day, week, month or year period, chosen by four
 * tabs, with a date switcher for moving between periods. Selecting a tab or changing the date
 * calls the presenter with the device id from preferences, the top date of the switcher's range
 * and the tab index. The presenter answers through onSuccess or onError. On success the content is
 * kept in an EnergyResponseMap and passed as Gson JSON to a new EnergyTab3ChildFragment in the
 * content frame. Device and consumption clicks update that map and rebuild the child, which always
 * receives the last segment index it reported.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab3;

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
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.Verbrauch;
import com.mitevio.smartfox.EnergyModule.presenter.EnergyContract;
import com.mitevio.smartfox.EnergyModule.presenter.EnergyPresenterTab3Impl;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragment to show energy
 *
 */
public class EnergyTab3ParentFragment extends BaseFragment<EnergyPresenterTab3Impl>
        implements EnergyContract.LoadEnergyDataTab3, EnergyPopulateDevicesTab3.ItemClickListener {

    public static final String BUNDLE_START_DATE = "BUNDLE_START_DATE";
    public static final String BUNDLE_END_DATE = "BUNDLE_END_DATE";
    /**
     * Static, so it is shared by every instance of this fragment; it holds the tab position 0 to 3
     * and is sent to the presenter as the period selector.
     */
    private static int SELECTED_DATE_TAB;
    String startDate;
    String endDate;
    String deviceId = null;
    DateSwitcher dateSwitcher;
    /**
     * Created by the first onSuccess and reinitialized on later ones; the item click handlers rely
     * on it already existing.
     */
    EnergyResponseMap energyResponseMap;
    FrameLayout layoutEnergyContent;
    /**
     * Stays -1 until a child reports a segment through onSegmentSelected, and is passed unchanged
     * to every new child.
     */
    int selectedSegmentIndex = -1;
    private TabLayout tabs;

    @Override
    protected EnergyPresenterTab3Impl createPresenter() {
        return new EnergyPresenterTab3Impl(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_child, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; a null bundle throws here.
        startDate = bundle.getString(BUNDLE_START_DATE);
        endDate = bundle.getString(BUNDLE_END_DATE);
        // Read before initUI because initUI ends by loading the week tab, which sends this id.
        deviceId = PreferenceHelper.with(getActivity()).getString("selected_device");
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        tabs = view.findViewById(R.id.tabs);
        dateSwitcher = view.findViewById(R.id.dateSwitcher);
        layoutEnergyContent = view.findViewById(R.id.layoutEnergyContent);

        dateSwitcher.setType(DateSwitcher.Type.WEEK);

        // The week tab is added already selected, which matches the WEEK type set above; the
        // listener is attached later, so this does not trigger a load.
        tabs.addTab(tabs.newTab().setText("ONE"));
        tabs.addTab(tabs.newTab().setText("TWO"), true);
        tabs.addTab(tabs.newTab().setText("THREE"));
        tabs.addTab(tabs.newTab().setText("FOUR"));
        // The custom views replace the placeholder texts, and only index 1 is drawn in the
        // selected style.
        tabs.getTabAt(0).setCustomView(
                getTabView(getActivity().getString(R.string.dash_tab_3_day), false));
        tabs.getTabAt(1).setCustomView(
                getTabView(getActivity().getString(R.string.dash_tab_week), true));
        tabs.getTabAt(2).setCustomView(
                getTabView(getActivity().getString(R.string.dash_tab_month), false));
        tabs.getTabAt(3).setCustomView(
                getTabView(getActivity().getString(R.string.dash_tab_year), false));
        // Reselecting the current tab does nothing, so tapping it again does not reload.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cast assumes every tab's custom view is the RelativeLayout built by
                // getTabView.
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextViewPlus tvTitle = relativeLayout.findViewById(R.id.textTab);
                relativeLayout.findViewById(R.id.tabIndicator)
                        .setBackgroundColor(getResources().getColor(R.color.text_red));
                tvTitle.setTextColor(getResources().getColor(R.color.text_red));
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextViewPlus tvTitle = relativeLayout.findViewById(R.id.textTab);
                relativeLayout.findViewById(R.id.tabIndicator)
                        .setBackgroundColor(getResources().getColor(android.R.color.transparent));
                tvTitle.setTextColor(getResources().getColor(R.color.color_tab_disabled));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        dateSwitcher.setOnDateChangeListener(new DateSwitcher.OnDateChangeListener() {
            @Override
            public void onChange(Map<DateSwitcher.DateRange, Date> range) {
                // Only the top date of the new range is sent, together with the current tab index.
                DateUtil.getDateMonthYearFormat().format(range.get(DateSwitcher.DateRange.BOTTOM_DATE));
                String tDate = DateUtil.getDateMonthYearFormat().format(range.get(DateSwitcher.DateRange.TOP_DATE));
                presenter.onEnergyDataLoadTab3(deviceId,
                        tDate, SELECTED_DATE_TAB);
            }

            @Override
            public void onDateClick(Map<DateSwitcher.DateRange, Date> range) {

            }

            @Override
            public void onDisabledClick(boolean isTop) {

            }
        });
        setCurrentTabFragment(1);
    }

    /**
     * Inflates the tab layout without a parent and applies the same red or disabled colors that
     * the selection listener uses later.
     */
    private RelativeLayout getTabView(String title, boolean isSelected) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_live_view_tab_new, null);
        TextViewPlus tvTitle = relativeLayout.findViewById(R.id.textTab);
        View viewTab = relativeLayout.findViewById(R.id.tabIndicator);
        if (isSelected) {
            viewTab.setBackgroundColor(getResources().getColor(R.color.text_red));
            tvTitle.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            viewTab.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tvTitle.setTextColor(getResources().getColor(R.color.color_tab_disabled));
        }
        tvTitle.setText(title);
        return relativeLayout;
    }

    /**
     * Positions outside 0 to 3 leave the switcher type unchanged but still trigger a load. For
     * example, tab 2 sets MONTH and then requests the month's end date with index 2.
     */
    private void setCurrentTabFragment(int tabPosition) {
        SELECTED_DATE_TAB = tabPosition;
        switch (tabPosition) {
            case 0: {
                dateSwitcher.setType(DateSwitcher.Type.THREE_DAY.ordinal());
                break;
            }
            case 1: {
                dateSwitcher.setType(DateSwitcher.Type.WEEK.ordinal());
                break;
            }
            case 2: {
                dateSwitcher.setType(DateSwitcher.Type.MONTH.ordinal());
                break;
            }
            case 3: {
                dateSwitcher.setType(DateSwitcher.Type.YEAR.ordinal());
                break;
            }
        }
        // The range is read after setType, so it reflects the new period.
        HashMap<String, Date> map = getStartEndDates();
        DateUtil.getDateMonthYearFormat().format(map.get("START_DATE"));
        String tDate = DateUtil.getDateMonthYearFormat().format(map.get("END_DATE"));
        presenter.onEnergyDataLoadTab3(deviceId, tDate, SELECTED_DATE_TAB);
    }

    private HashMap<String, Date> getStartEndDates() {
        HashMap<String, Date> map = new HashMap<>();
        map.put("START_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.BOTTOM_DATE));
        map.put("END_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.TOP_DATE));
        return map;
    }


    @Override
    public void showLoader(String processingMsg) {
        ((BaseActivity) getActivity()).showProcessing(processingMsg);
    }

    @Override
    public void onSuccess(GenericServerResponse<EnergyTab3Data> response) {
        ((BaseActivity) getActivity()).hideProcessing();
        // Stamps the switcher's from and to dates onto the response before it is serialized, so
        // the child receives them.
        response.fDate = dateSwitcher.getFromDate();
        response.tDate = dateSwitcher.getToDate();
        dateSwitcher.updateUIStatus();

        EnergyTab3Data energyData = response.getContent();
        if (energyResponseMap == null) {
            energyResponseMap = new EnergyResponseMap(energyData);
        } else {
            energyResponseMap.initEnergyData(energyData);
        }

        Fragment fragment = new EnergyTab3ChildFragment();
        Bundle bundle = new Bundle();

        // The child gets both the full response and the map's current data as JSON strings.
        bundle.putString(EnergyTab3ChildFragment.BUNDLE_ARG_RESPONSE_ENERGY,
                new Gson().toJson(response));
        bundle.putString(EnergyTab3ChildFragment.BUNDLE_ARG_ENERGY_DATA,
                new Gson().toJson(energyResponseMap.getEnergyData()));
        bundle.putInt(EnergyTab3ChildFragment.BUNDLE_ARG_SELECTED_INDEX, selectedSegmentIndex);

        fragment.setArguments(bundle);
        setFragment(fragment);
    }


    /**
     * Replaces the parent's contentMain with a NoDataFragment, using a default message when the
     * error is null; this requires a parent fragment.
     */
    @Override
    public void onError(String error) {
        ((BaseActivity) getActivity()).hideProcessing();
        Fragment fragment = new NoDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString(NoDataFragment.BUNDLE_EXTRA_ERROR_MSG, error == null ?
                getString(R.string.error_no_data) : error);
        fragment.setArguments(bundle);
        // The parent's manager is used, so the whole parent content is replaced, not just this
        // fragment's frame.
        getParentFragment().getFragmentManager()
                .beginTransaction().replace(R.id.contentMain, fragment).commit();
    }

    /**
     * Each call discards the previous child in the content frame.
     */
    private void setFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(
                R.id.layoutEnergyContent, fragment).commit();
    }

    /**
     * Unlike onSuccess, the rebuilt child gets only the updated energy data and no response JSON.
     */
    @Override
    public void onItemClick(DevicesItem devicesItem) {
        energyResponseMap.updateEnergyDataBasedOnSelection(devicesItem);

        Fragment fragment = new EnergyTab3ChildFragment();
        Bundle bundle = new Bundle();

        bundle.putString(EnergyTab3ChildFragment.BUNDLE_ARG_ENERGY_DATA,
                new Gson().toJson(energyResponseMap.getEnergyData()));
        bundle.putInt(EnergyTab3ChildFragment.BUNDLE_ARG_SELECTED_INDEX, selectedSegmentIndex);

        fragment.setArguments(bundle);
        setFragment(fragment);
    }

    @Override
    public void onItemClick(Verbrauch verbrauch) {
        energyResponseMap.updateEnergyDataBasedOnSelection(verbrauch);
        Fragment fragment = new EnergyTab3ChildFragment();
        Bundle bundle = new Bundle();

        bundle.putString(EnergyTab3ChildFragment.BUNDLE_ARG_ENERGY_DATA,
                new Gson().toJson(energyResponseMap.getEnergyData()));
        bundle.putInt(EnergyTab3ChildFragment.BUNDLE_ARG_SELECTED_INDEX, selectedSegmentIndex);

        fragment.setArguments(bundle);
        setFragment(fragment);
    }

    /**
     * Kept so the next rebuilt child restores the same segment.
     */
    @Override
    public void onSegmentSelected(int selectedSegmentIndex) {
        this.selectedSegmentIndex = selectedSegmentIndex;
    }
}
