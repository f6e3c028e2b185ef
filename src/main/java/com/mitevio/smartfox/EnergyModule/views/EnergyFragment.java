/*
 * Hosts the energy screen, where three icon tabs switch a child container between a pie-chart
 * view, a bar-chart view and an info view. Each tap clears all three icons to their plain state
 * and marks the tapped one with its selected icon. It then replaces the child fragment with a new
 * instance, so tab content is rebuilt on every tap. The pie-chart tab is shown when the view is
 * created. Only the pie-chart fragment gets arguments: a graph type and the shared date-tab value.
 */
package com.mitevio.smartfox.EnergyModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab1.EnergyTab1ParentFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab2.EnergyTab2ParentFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyTab3.EnergyTab3ParentFragment;
import com.mitevio.smartfox.R;

public class EnergyFragment extends BaseFragment implements View.OnClickListener {

    ImageView  imagePieChart;
    ImageView imageBarChart, imageInfo;

    /**
     * Static, so the value is shared by all instances of this class within the process. It starts
     * at 0 and is only read in this class.
     */
    public static int SELECTED_DATE_TAB;

    @Override
    protected MVPContract.Presenter createPresenter() {
        // No presenter is created, because this screen only switches child fragments.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI runs before the view is returned because it also attaches the first child
        // fragment.
        View view = inflater.inflate(R.layout.fragment_energy_main, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_energie));

        // Initializing the views
        imagePieChart = view.findViewById(R.id.imagePieChart);
        imageBarChart = view.findViewById(R.id.imageBarChart);
        imageInfo = view.findViewById(R.id.imageInfo);

        // Adding the ClickListeners
        imagePieChart.setOnClickListener(this);
        imageBarChart.setOnClickListener(this);
        imageInfo.setOnClickListener(this);

        // Loading the default view
        resetSelection();
        showPiechart();
    }

    // This method resets the selection of the tabs.
    private void resetSelection() {
        // Every tab change passes through here first, so at most one icon is in the selected
        // state.
        imageBarChart.setSelected(false);
        imagePieChart.setSelected(false);
        imageInfo.setSelected(false);
        imageBarChart.setImageResource(R.drawable.ic_energy_chart);
        imagePieChart.setImageResource(R.drawable.ic_energy_pie_chart);
        imageInfo.setImageResource(R.drawable.ic_energy_tab_home);
    }

    // This method loads the piechart fragment.
    public void showPiechart() {
        resetSelection();
        imagePieChart.setSelected(true);
        imagePieChart.setImageResource(R.drawable.ic_energy_pie_chart_selected);
        EnergyTab1ParentFragment parentFragment = new EnergyTab1ParentFragment();
        Bundle args = new Bundle();
        // The graph type travels as its ordinal, so the receiver must map it back with the same
        // GraphType order; reordering the enum changes its meaning.
        args.putInt("BUNDLE_GRAPH_TYPE", EnergyTab1ParentFragment.GraphType.PIE_CHART.ordinal());
        // The current static date-tab value is copied at this moment, so later changes to it do
        // not reach this instance.
        args.putInt("BUNDLE_TAB_TYPE", SELECTED_DATE_TAB);
        parentFragment.setArguments(args);
        setFragment(parentFragment);
    }


    @Override
    public void onClick(View view) {
        // Taps are matched by identity against the three icon views; any other view does nothing.
        if (view == imageBarChart) {
            resetSelection();
            imageBarChart.setSelected(true);
            imageBarChart.setImageResource(R.drawable.ic_energy_chart_selected);
            EnergyTab2ParentFragment parentFragment = new EnergyTab2ParentFragment();
            Bundle args = new Bundle();
            // The bar-chart and info tabs get an empty Bundle, so they receive no graph type or
            // date tab.
            parentFragment.setArguments(args);
            setFragment(parentFragment);
        } else if (view == imagePieChart) {
            // Same steps as showPiechart, so a change to one must be matched in the other to keep
            // both entry points alike.
            resetSelection();
            imagePieChart.setSelected(true);
            imagePieChart.setImageResource(R.drawable.ic_energy_pie_chart_selected);
            EnergyTab1ParentFragment parentFragment = new EnergyTab1ParentFragment();
            Bundle args = new Bundle();
            args.putInt("BUNDLE_GRAPH_TYPE", EnergyTab1ParentFragment.GraphType.PIE_CHART.ordinal());
            args.putInt("BUNDLE_TAB_TYPE", SELECTED_DATE_TAB);
            parentFragment.setArguments(args);
            setFragment(parentFragment);
        } else if (view == imageInfo) {
            resetSelection();
            imageInfo.setSelected(true);
            imageInfo.setImageResource(R.drawable.ic_energy_tab_home_selected);
            EnergyTab3ParentFragment parentFragment = new EnergyTab3ParentFragment();
            Bundle args = new Bundle();
            parentFragment.setArguments(args);
            setFragment(parentFragment);
        }
    }

    // This method sets the fragment passed to it.
    private void setFragment(Fragment fragment) {
        // Replaces the shown tab, so only one tab's fragment loads and takes taps at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.contentMain, fragment).commit();
    }
}
