/*
 * Dashboard screen with four tabs for the day, week, month and year periods, whose content area
 * holds a fresh DashboardChildFragment for the selected period. initUI sets the toolbar title,
 * adds the tabs with custom views and attaches a listener that restyles tab views and swaps the
 * child; it then loads the first tab's child directly. Each tab position maps to a
 * DateSwitcher.Type ordinal in the child's arguments, and the child goes into tabContent through
 * the child fragment manager.
 */
package com.mitevio.smartfox.DashboardModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DashboardModule.presenter.DashboardPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;

public class DashboardMainFragment extends BaseFragment {
    //--------------------------------------------------------------------------------------------
    //                                           Instance Fields
    //--------------------------------------------------------------------------------------------
    private TabLayout tabLayout;

    //--------------------------------------------------------------------------------------------
    //                                          Overridden Methods
    //--------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);

        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_meine_anlage));
        tabLayout = view.findViewById(R.id.tabs);
        // The text labels are replaced by custom views just below; the first tab is added already
        // selected, before any listener exists.
        tabLayout.addTab(tabLayout.newTab().setText("ONE"), true);
        tabLayout.addTab(tabLayout.newTab().setText("TWO"));
        tabLayout.addTab(tabLayout.newTab().setText("THREE"));
        tabLayout.addTab(tabLayout.newTab().setText("FOUR"));

        // getTabView styles tab 0 as selected to match the selection above; the other three start
        // in the disabled colour.
        tabLayout.getTabAt(0).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_huete), true));
        tabLayout.getTabAt(1).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_week), false));
        tabLayout.getTabAt(2).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_month), false));
        tabLayout.getTabAt(3).setCustomView(getTabView(getActivity().getString(R.string.dash_tab_year), false));


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is the RelativeLayout built by getTabView, which holds textTab
                // and tabIndicator.
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextViewPlus tabTextView = relativeLayout.findViewById(R.id.textTab);
                View tabIndicator = relativeLayout.findViewById(R.id.tabIndicator);
                tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
                tabTextView.setTextColor(getResources().getColor(R.color.text_red));
                // Styling comes first, then the content is swapped for the selected position.
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                RelativeLayout relativeLayout = (RelativeLayout) tab.getCustomView();
                TextViewPlus tabTextView = relativeLayout.findViewById(R.id.textTab);
                View tabIndicator = relativeLayout.findViewById(R.id.tabIndicator);
                // Unselected tabs go back to a transparent indicator and the disabled text colour,
                // the same look getTabView gives a tab that isn't selected.
                tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                tabTextView.setTextColor(getResources().getColor(R.color.color_tab_disabled));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The first tab was selected before the listener was attached, so its content has to be
        // loaded here explicitly.
        setCurrentTabFragment(0);

    }


    private RelativeLayout getTabView(String tabTitle, boolean isSelected) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.custom_live_view_tab_new, null);
        TextViewPlus tabTextView = rl.findViewById(R.id.textTab);
        View tabIndicator = rl.findViewById(R.id.tabIndicator);
        if (isSelected) {
            tabIndicator.setBackgroundColor(getResources().getColor(R.color.text_red));
            tabTextView.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            tabIndicator.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            tabTextView.setTextColor(getResources().getColor(R.color.color_tab_disabled));

        }

        tabTextView.setText(tabTitle);

        return rl;

    }

    private void setCurrentTabFragment(int position) {

        // A new child is built on every switch; earlier children are replaced, not reused.
        Fragment fragment = new DashboardChildFragment();
        Bundle bundle = new Bundle();

        // Maps position to period: 0 DAY, 1 WEEK, 2 MONTH, 3 YEAR, storing the ordinal, so tab 2
        // stores MONTH.ordinal(). Any other position leaves ARGS_DATE_TYPE out of the bundle.
        switch (position) {
            case 0:
                bundle.putInt(DashboardChildFragment.ARGS_DATE_TYPE, DateSwitcher.Type.DAY.ordinal());
                break;
            case 1:
                bundle.putInt(DashboardChildFragment.ARGS_DATE_TYPE, DateSwitcher.Type.WEEK.ordinal());
                break;
            case 2:
                bundle.putInt(DashboardChildFragment.ARGS_DATE_TYPE, DateSwitcher.Type.MONTH.ordinal());
                break;
            case 3:
                bundle.putInt(DashboardChildFragment.ARGS_DATE_TYPE, DateSwitcher.Type.YEAR.ordinal());
                break;
        }

        fragment.setArguments(bundle);
        replaceFragment(fragment);

    }


    public void replaceFragment(Fragment fragment) {
        FragmentManager mFragmentManager = getChildFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // replace removes whatever fragment sat in tabContent before adding the new one.
        mFragmentTransaction.replace(R.id.tabContent, fragment);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction, so the swap happens on a later pass of the main
        // thread, not at this call.
        mFragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected DashboardPresenterImpl createPresenter() {
        // Returns null, so this fragment has no presenter of its own.
        return null;
    }
}
