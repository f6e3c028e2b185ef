/*
 * Shows two tabs whose custom views carry a text label and an indicator bar, and swaps the
 * matching child fragment into the tabContent container whenever a tab is selected. initUI runs
 * from onCreateView: it sets the toolbar title on the hosting BaseActivity, builds both tab views
 * and attaches the selection listener. Selecting a tab turns its indicator and text red and loads
 * its fragment; unselecting turns them to the disabled colour. The fragment has no presenter of
 * its own, since createPresenter returns null.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.presenter.LiveviewPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;

public class LiveviewMainFragment extends BaseFragment {

    private TabLayout tabLayout;

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_live_view, container, false);
        // initUI needs the inflated view and a host activity that is a BaseActivity; any other
        // activity makes the cast fail.
        initUI(view);

        return view;
    }

    private void initUI(View view) {

        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_liveview));

        tabLayout = view.findViewById(R.id.tabs);
        // The first tab is added already selected, before any listener exists, so no onTabSelected
        // call happens for it; that is why setCurrentTabFragment(0) is called explicitly at the
        // end of initUI.
        tabLayout.addTab(tabLayout.newTab().setText("ONE"),true);
        tabLayout.addTab(tabLayout.newTab().setText("TWO"));

        // Both tab views are inflated from the same layout with no parent; TabLayout supplies
        // their layout parameters when they are set as custom views.
        RelativeLayout tabLiveview = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_live_view_tab, null);

        TextViewPlus tabTextViewLiveview = tabLiveview.findViewById(R.id.textTab);
        View indicatorLiveview = tabLiveview.findViewById(R.id.tabIndicator);
        indicatorLiveview.setBackgroundColor(getResources().getColor(R.color.text_red));
        tabTextViewLiveview.setTextColor(getResources().getColor(R.color.text_red));
        tabTextViewLiveview.setText(getActivity().getString(R.string.tab_live_view));
        // Tab 0 starts in the selected look (red indicator and text), matching the selection made
        // when it was added.
        tabLayout.getTabAt(0).setCustomView(tabLiveview);

        RelativeLayout tabHeute = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_live_view_tab, null);

        TextViewPlus tabTextViewHeute = tabHeute.findViewById(R.id.textTab);
        View indicatorHeute = tabHeute.findViewById(R.id.tabIndicator);
        // Tab 1 starts with only its indicator in the disabled colour; its text keeps the layout's
        // default colour until it has been selected and then unselected once.
        indicatorHeute.setBackgroundColor(getResources().getColor(R.color.color_tab_disabled));
        tabTextViewHeute.setText(getActivity().getString(R.string.tab_live_heute));
        tabLayout.getTabAt(1).setCustomView(tabHeute);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // The cast and lookups assume every tab carries a custom view inflated from
                // custom_live_view_tab, as set up above.
                RelativeLayout currentTabView = (RelativeLayout) tab.getCustomView();
                TextViewPlus tabTextView = currentTabView.findViewById(R.id.textTab);
                View indicator = currentTabView.findViewById(R.id.tabIndicator);
                indicator.setBackgroundColor(getResources().getColor(R.color.text_red));
                tabTextView.setTextColor(getResources().getColor(R.color.text_red));
                setCurrentTabFragment(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Change color of the Text
                RelativeLayout currentTabView = (RelativeLayout) tab.getCustomView();
                TextViewPlus tabTextView = currentTabView.findViewById(R.id.textTab);
                View indicator = currentTabView.findViewById(R.id.tabIndicator);
                indicator.setBackgroundColor(getResources().getColor(R.color.color_tab_disabled));
                tabTextView.setTextColor(getResources().getColor(R.color.color_tab_disabled));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setCurrentTabFragment(0);

    }

    private void setCurrentTabFragment(int tabPosition){

        // Any position other than 1 gets LiveviewFragment, so position 0 and any unexpected
        // position show the same content.
        BaseFragment<LiveviewPresenterImpl> fragment = new LiveviewFragment();

        if (tabPosition == 1){
            fragment = new LiveviewHeuteFragment();
        }

        replaceFragment(fragment);
    }

    public void replaceFragment(Fragment fragment) {
        // The child fragment manager nests the tab content inside this fragment, so it is removed
        // along with it. replace drops whatever fragment was in tabContent before, and commit is
        // asynchronous; committing after the host has saved its state throws
        // IllegalStateException.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.tabContent, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

}
