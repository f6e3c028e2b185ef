/*
 * Shows energy data split into segments for a device under four period tabs (3-day, week, month,
 * year), and lets the user drill into devices. Picking a tab or moving the date switcher sends a
 * request to the presenter for the stored device, the period's end date and the tab index. On
 * success, the result comes back through onSuccess, which fills unavailable segments with grey
 * placeholder parents and children. It then keeps the data in an EnergyResponseMap and shows it in
 * a new EnergyTab2ChildFragment. Later device clicks update that map and replace the child
 * fragment, passing the segment index last reported through onSegmentSelected.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemParent;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.EnergyDataTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.ResponseEnergyTab2;
import com.mitevio.smartfox.EnergyModule.presenter.EnergyContract;
import com.mitevio.smartfox.EnergyModule.presenter.EnergyPresenterTab2Impl;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view for tab-2 energy loads and as the click listener for device rows,
 * so its callbacks drive which child fragment is shown.
 */
public class EnergyTab2ParentFragment extends BaseFragment<EnergyPresenterTab2Impl> implements EnergyContract.LoadEnergyDataTab2, EnergyPopulateDevicesTab2.ItemClickListener {

    private TabLayout tabs;
    DateSwitcher dateSwitcher;

    FrameLayout layoutEnergyContent;

    /**
     * Static, so the selected tab index is shared by every instance of this fragment in the
     * process and outlives a single instance; both load paths send it to the presenter as the
     * period code.
     */
    private static int SELECTED_DATE_TAB = 0;

    public static final String BUNDLE_START_DATE = "BUNDLE_START_DATE";
    public static final String BUNDLE_END_DATE = "BUNDLE_END_DATE";
    String startDate, endDate;

    /**
     * Sent with every presenter request; it comes from preferences, not from the fragment
     * arguments.
     */
    String deviceId = null;

    //Stores the response of Energy data
    EnergyResponseMap energyResponseMap;
    /**
     * Stays -1 until onSegmentSelected is called, and that value is passed on as the selected
     * index when a device is clicked first.
     */
    int selectedSegmentIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_child, container, false);
        Bundle extras = getArguments();
        // getArguments() is dereferenced directly, so this fragment must be created with an
        // arguments Bundle.
        startDate = extras.getString(BUNDLE_START_DATE);
        endDate = extras.getString(BUNDLE_END_DATE);
        deviceId = PreferenceHelper.with(getActivity()).getString("selected_device");
        initUI(view);
        return view;
    }

    private void initUI(View rootView) {
        tabs = rootView.findViewById(R.id.tabs);
        dateSwitcher = rootView.findViewById(R.id.dateSwitcher);
        layoutEnergyContent = rootView.findViewById(R.id.layoutEnergyContent);

        //Adds tabs
        tabs.addTab(tabs.newTab().setText("ONE"));
        // Adding the second tab as selected happens before the listener is attached, so no
        // onTabSelected fires here; the explicit setCurrentTabFragment(1) at the end of initUI
        // does the first load instead.
        tabs.addTab(tabs.newTab().setText("TWO"), true);
        tabs.addTab(tabs.newTab().setText("THREE"));
        tabs.addTab(tabs.newTab().setText("FOUR"));

        // The custom views must match the tab order added above: index 0 to 3 map to 3-day, week,
        // month and year, the same mapping setCurrentTabFragment uses.
        tabs.getTabAt(0).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_3_day), false));
        tabs.getTabAt(1).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_week), true));
        tabs.getTabAt(2).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_month), false));
        tabs.getTabAt(3).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_year), false));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is cast to RelativeLayout, which holds because getTabView always
                // builds one.
                RelativeLayout rlLay = (RelativeLayout) tab.getCustomView();
                final TextViewPlus tabTextView = rlLay.findViewById(R.id.textTab);
                View tabIndicator = rlLay.findViewById(R.id.tabIndicator);
                tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
                tabTextView.setTextColor(getResources().getColor(R.color.text_red));
                // Each tab change sets the switcher type and triggers a new data request.
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                RelativeLayout rlLay = (RelativeLayout) tab.getCustomView();
                final TextViewPlus tabTextView = rlLay.findViewById(R.id.textTab);
                View tabIndicator = rlLay.findViewById(R.id.tabIndicator);
                tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                tabTextView.setTextColor(getResources().getColor(R.color.color_tab_disabled));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        dateSwitcher.setOnDateChangeListener(new DateSwitcher.OnDateChangeListener() {
            @Override
            public void onChange(Map<DateSwitcher.DateRange, Date> map) {
                String sDate = DateUtil.getDateMonthYearFormat().format(map.get(DateSwitcher.DateRange.BOTTOM_DATE));
                String eDate = DateUtil.getDateMonthYearFormat().format(map.get(DateSwitcher.DateRange.TOP_DATE));
                // Only the top (end) date of the new range is sent; the presenter gets the period
                // length from SELECTED_DATE_TAB.
                presenter.onEnergyDataLoadTab2(deviceId, eDate, SELECTED_DATE_TAB);
            }

            @Override
            public void onDateClick(Map<DateSwitcher.DateRange, Date> map) {

            }

            @Override
            public void onDisabledClick(boolean b) {

            }

        });

        // Runs the first load for the week tab, matching the tab marked as selected above.
        setCurrentTabFragment(1);
    }

    //Method which builds the custom tab view
    private RelativeLayout getTabView(String titleTab, boolean isSelected) {
        // Inflated with a null parent because the TabLayout attaches the view itself through
        // setCustomView.
        RelativeLayout rlLay = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_live_view_tab_new, null);
        TextViewPlus textView = rlLay.findViewById(R.id.textTab);
        View tabIndicator = rlLay.findViewById(R.id.tabIndicator);
        // Sets the starting colours; later changes are made by the tab listener, which uses the
        // same red and disabled colours.
        if (isSelected) {
            tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
            textView.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            textView.setTextColor(getResources().getColor(R.color.color_tab_disabled));
        }
        textView.setText(titleTab);

        return rlLay;
    }

    /**
     * Records the tab index, switches the date switcher to the matching period, then requests data
     * for the end of that period. For example, position 2 sets MONTH and sends the formatted top
     * date with tab index 2.
     */
    private void setCurrentTabFragment(int tabPosition) {
        SELECTED_DATE_TAB = tabPosition;
        // Positions other than 0 to 3 leave the switcher type unchanged but still update
        // SELECTED_DATE_TAB and trigger a load.
        switch (tabPosition) {
            case 0:
                dateSwitcher.setType(DateSwitcher.Type.THREE_DAY.ordinal());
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
        // The range is read after setType, so it reflects the new period type.
        HashMap<String, Date> activePeriod = getStartEndDates();
        String sDate = DateUtil.getDateMonthYearFormat().format(activePeriod.get("START_DATE"));
        String eDate = DateUtil.getDateMonthYearFormat().format(activePeriod.get("END_DATE"));
        presenter.onEnergyDataLoadTab2(deviceId, eDate, SELECTED_DATE_TAB);
    }

    //Returns the DateRange. Used while making call to the api
    private HashMap<String, Date> getStartEndDates() {
        // Keys are START_DATE for the switcher's bottom date and END_DATE for its top date.
        HashMap<String, Date> dates = new HashMap<String, Date>();
        dates.put("START_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.BOTTOM_DATE));
        dates.put("END_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.TOP_DATE));
        return dates;
    }

    @Override
    protected EnergyPresenterTab2Impl createPresenter() {
        return new EnergyPresenterTab2Impl(getActivity());
    }

    @Override
    public void showLoader(String msg) {
        ((BaseActivity) getActivity()).showProcessing(msg);
    }

    @Override
    public void onSuccess(ResponseEnergyTab2 responseEnergyTab2) {
        // The switcher's current from/to dates are stamped onto the response before it is
        // serialized for the child fragment.
        responseEnergyTab2.fDate = dateSwitcher.getFromDate();
        responseEnergyTab2.tDate = dateSwitcher.getToDate();
        dateSwitcher.updateUIStatus();

        ((BaseActivity) getActivity()).hideProcessing();

        //Adding dummy bars to show in the graph

        EnergyDataTab2 energyDataTab2 = responseEnergyTab2.getData();
        String verbrauchLabel = "", productionLabel = "";
        String verbrauchUnit = "", productionUnit = "";
        int verbrauchDeviceNumber = 0, productionDeviceNumber = 0;

        //Finding how many devices were present in each production and Verbrauch
        for (int i = 0; i < energyDataTab2.getSegments().size(); i++) {
            if (energyDataTab2.getSegments().get(i).isAvailable()) {
                verbrauchLabel = energyDataTab2.getSegments().get(i).getVerbrauch().getLabel();
                productionLabel = energyDataTab2.getSegments().get(i).getProduction().getLabel();
                productionUnit = energyDataTab2.getSegments().get(i).getProduction().getUnit();
                verbrauchUnit = energyDataTab2.getSegments().get(i).getVerbrauch().getUnit();

                //Finding how many devices were available in production and Verbrauch
                if (energyDataTab2.getSegments().get(i).getProduction().getDevices().size() > 0) {
                    productionDeviceNumber = energyDataTab2.getSegments().get(i).getProduction().getDevices().size();
                }
                if (energyDataTab2.getSegments().get(i).getVerbrauch().getDevices().size() > 0) {
                    verbrauchDeviceNumber = energyDataTab2.getSegments().get(i).getVerbrauch().getDevices().size();
                }
            }
        }
        //Preparing dummy data
        for (int i = 0; i < energyDataTab2.getSegments().size(); i++) {
            if (energyDataTab2.getSegments().get(i).isAvailable()) {
                //Adding parent name to its children
                for (int j = 0; j < energyDataTab2.getSegments().get(i).getVerbrauch().getDevices().size(); j++) {
                    energyDataTab2.getSegments().get(i).getVerbrauch().getDevices().get(j).setParent(energyDataTab2.getSegments().get(i).getVerbrauch().getLabel());
                }
                for (int j = 0; j < energyDataTab2.getSegments().get(i).getProduction().getDevices().size(); j++) {
                    energyDataTab2.getSegments().get(i).getProduction().getDevices().get(j).setParent(energyDataTab2.getSegments().get(i).getProduction().getLabel());
                }
            } else {
                //Creating DevicesItemParent object
                DevicesItemParent dummyProductionObject = new DevicesItemParent();
                dummyProductionObject.setValue(0.0d);
                dummyProductionObject.setUnit(productionUnit);
                dummyProductionObject.setLabel(productionLabel);
                dummyProductionObject.setColor("#CCCCCC");
                dummyProductionObject.setHidden(true);
                dummyProductionObject.setAvailable(false);

                //Creating devices child, which are earlier counted
                List<DevicesItemChild> devicesItemChildList = new ArrayList<>();
                // One "---" child per counted production device, so placeholder segments have the
                // same number of children as the real ones; with the example above, three
                // children.
                for (int j = 0; j < productionDeviceNumber; j++) {
                    DevicesItemChild dummyChild = new DevicesItemChild();
                    dummyChild.setParent(productionLabel);
                    dummyChild.setAvailable(false);
                    dummyChild.setColor("#CCCCCC");
                    dummyChild.setValue(0.0d);
                    dummyChild.setHidden(true);
                    dummyChild.setAvailable(false);
                    dummyChild.setLabel("---");
                    dummyChild.setUnit(productionUnit);
                    devicesItemChildList.add(dummyChild);
                }
                dummyProductionObject.setDevices(devicesItemChildList);
                energyDataTab2.getSegments().get(i).setProduction(dummyProductionObject);


                //Creating DevicesItemParent object
                DevicesItemParent dummyVerbrauchObject = new DevicesItemParent();
                dummyVerbrauchObject.setValue(0.0d);
                dummyVerbrauchObject.setUnit(verbrauchUnit);
                dummyVerbrauchObject.setLabel(verbrauchLabel);
                dummyVerbrauchObject.setColor("#CCCCCC");
                dummyVerbrauchObject.setAvailable(false);
                dummyVerbrauchObject.setHidden(true);


                //Creating devices child, which are earlier counted
                List<DevicesItemChild> devicesItemChildList2 = new ArrayList<>();
                // Same as above for consumption; with the example above, two children.
                for (int j = 0; j < verbrauchDeviceNumber; j++) {
                    DevicesItemChild dummyChild = new DevicesItemChild();
                    dummyChild.setParent(verbrauchLabel);
                    dummyChild.setAvailable(false);
                    dummyChild.setColor("#CCCCCC");
                    dummyChild.setValue(0.0d);
                    dummyChild.setHidden(true);
                    dummyChild.setLabel("---");
                    dummyChild.setAvailable(false);
                    dummyChild.setUnit(verbrauchUnit);
                    devicesItemChildList2.add(dummyChild);
                }
                dummyVerbrauchObject.setDevices(devicesItemChildList2);
                energyDataTab2.getSegments().get(i).setVerbrauch(dummyVerbrauchObject);
                // The segment is marked available after it is replaced; the placeholder parents
                // and children themselves stay unavailable.
                energyDataTab2.getSegments().get(i).setAvailable(true);
            }
        }
        //Prepare EnergyResponseMap object
        if (energyResponseMap == null) {
            energyResponseMap = new EnergyResponseMap(energyDataTab2);
        } else {
            energyResponseMap.resetDataBasedOnLastSelection(energyDataTab2);
        }
        EnergyTab2ChildFragment energyFragment = new EnergyTab2ChildFragment();
        Bundle extraBundle = new Bundle();
        // The full response (with fDate/tDate) and the map's energy data are passed as Gson JSON
        // strings, because Bundle arguments cannot hold these objects directly.
        extraBundle.putString(EnergyTab2ChildFragment.BUNDLE_ARG_RESPONSE_ENERGY, new Gson().toJson(responseEnergyTab2));
        extraBundle.putString(EnergyTab2ChildFragment.BUNDLE_ARG_ENERGY_DATA, new Gson().toJson(energyResponseMap.getEnergyData()));
        energyFragment.setArguments(extraBundle);
        setFragment(energyFragment);
    }

    @Override
    public void onError(String errMsg) {
        ((BaseActivity) getActivity()).hideProcessing();
        NoDataFragment noDataFragment = new NoDataFragment();
        Bundle extraBundle = new Bundle();
        extraBundle.putString(NoDataFragment.BUNDLE_EXTRA_ERROR_MSG, errMsg == null ? getString(R.string.error_no_data) : errMsg);
        noDataFragment.setArguments(extraBundle);
        // The error screen replaces R.id.contentMain through the parent fragment's manager, not
        // this fragment's child container, so this fragment must be nested inside another
        // fragment.
        FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
        transaction.replace(R.id.contentMain, noDataFragment).commit();
    }

    private void setFragment(Fragment currentFragment) {
        // Uses the child fragment manager, so each new EnergyTab2ChildFragment replaces the
        // previous one inside layoutEnergyContent.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layoutEnergyContent, currentFragment).commit();
    }

    @Override
    public void onItemClick(DevicesItemChild energyData) {
        // Requires energyResponseMap to have been built by an earlier onSuccess; the click
        // handlers dereference it directly.
        energyResponseMap.updateEnergyDataBasedOnSelection(energyData);
        EnergyTab2ChildFragment energyFragment = new EnergyTab2ChildFragment();
        Bundle extraBundle = new Bundle();
        extraBundle.putString(EnergyTab2ChildFragment.BUNDLE_ARG_ENERGY_DATA, new Gson().toJson(energyResponseMap.getEnergyData()));
        // Unlike onSuccess, no response JSON is passed here, only the updated energy data and the
        // selected segment index.
        extraBundle.putInt(EnergyTab2ChildFragment.BUNDLE_ARG_SELECTED_INDEX, selectedSegmentIndex);
        energyFragment.setArguments(extraBundle);
        setFragment(energyFragment);
    }

    @Override
    public void onItemClick(DevicesItemParent energyData) {
        // Same flow as the child-click handler, but for a click on a parent row.
        energyResponseMap.updateEnergyDataBasedOnSelection(energyData);
        EnergyTab2ChildFragment energyFragment = new EnergyTab2ChildFragment();
        Bundle extraBundle = new Bundle();
        extraBundle.putString(EnergyTab2ChildFragment.BUNDLE_ARG_ENERGY_DATA, new Gson().toJson(energyResponseMap.getEnergyData()));
        extraBundle.putInt(EnergyTab2ChildFragment.BUNDLE_ARG_SELECTED_INDEX, selectedSegmentIndex);
        energyFragment.setArguments(extraBundle);
        setFragment(energyFragment);
    }

    @Override
    public void onSegmentSelected(int segmentIndex) {
        // Only stored here; it is read when the next device click rebuilds the child fragment.
        selectedSegmentIndex = segmentIndex;
    }
}
