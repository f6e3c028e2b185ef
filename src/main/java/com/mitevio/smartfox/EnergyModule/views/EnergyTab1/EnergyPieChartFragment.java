/*
 * Shows one energy response, passed in as a JSON string through the fragment arguments, as a donut
 * chart with two sub-tabs. onCreateView parses the JSON with Gson, then initUI binds the views,
 * builds both tabs and renders the tab index held in the static
 * EnergyTab1ParentFragment.selectedSubTab. Selecting a tab writes that shared field and calls
 * setCurrentTabFragment, which runs populateGesamverbrauch or populateProduction. Each of those
 * fills the header, the donut, two bottom rings and two item rows from one branch of the data.
 * Tapping either value text over the chart switches both texts between percentages and the
 * absolute values already written into the item rows, tracked by isShowingPercent.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab1;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.DonutProgress;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;
import com.mitevio.smartfox.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Has no presenter. Its state lives in the view fields and the parsed response, and it is its own
 * click listener for the two chart value texts.
 */
public class EnergyPieChartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the response JSON, built from the class's simple name, giving
     * EnergyPieChartFragment.BUNDLE_ARG_RESPONSE_ENERGY.
     */
    public static final String BUNDLE_ARG_RESPONSE_ENERGY = EnergyPieChartFragment.class.getSimpleName() + ".BUNDLE_ARG_RESPONSE_ENERGY";

    private TabLayout tabsPiechart;
    private ImageView imageGraphTop, imageGraphBottom;
    private TextViewPlus labelHeaderName, labelHeaderValue, textValueGraphTop, textValueGraphBottom,
            textChartItemLabel1, textChartItemValue1, textChartItemLabel2, textChartItemValue2;
    private DonutProgress progressEnergyChart, progressBottom1, progressBottom2;

    /**
     * Raw JSON from the arguments, or the empty string when the key is absent.
     */
    String argResponseEnergy;
    /**
     * Stays null when parsing throws or yields nothing, and both populate methods then fall into
     * their placeholder branch.
     */
    ResponseEnergy responseEnergy;
    /**
     * Starts true because both populate methods write percentages into the chart texts, and
     * togglePercentWithValue flips it on each tap.
     */
    boolean isShowingPercent = true;

    @Override
    protected MVPContract.Presenter createPresenter() {
        // No presenter is created, because the screen renders only from its argument.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_energy_piechart, container, false);
        // The empty-string default means a missing argument reaches the parser as an empty string
        // instead of null.
        argResponseEnergy = getArguments().getString(BUNDLE_ARG_RESPONSE_ENERGY, "");

        try {
            // Gson returns null for empty input, so the null checks in the later methods cover
            // both a missing and a blank argument.
            responseEnergy = new Gson().fromJson(argResponseEnergy, ResponseEnergy.class);
        } catch (JsonSyntaxException | NullPointerException e) {
            // The error is only logged, so the view is still built and shows "not available" texts
            // in place of data.
            e.printStackTrace();
        }

        // Must run after parsing, because the tab names and the first render both read
        // responseEnergy.
        initUI(root);
        return root;
    }

    private void initUI(View view) {

        imageGraphTop = view.findViewById(R.id.imageGraphTop);
        imageGraphBottom = view.findViewById(R.id.imageGraphBottom);

        tabsPiechart = view.findViewById(R.id.tabsPiechart);

        labelHeaderName = view.findViewById(R.id.label_header_name);
        labelHeaderValue = view.findViewById(R.id.label_header_value);

        progressEnergyChart = view.findViewById(R.id.progressEnergyChart);
        progressBottom1 = view.findViewById(R.id.progressBottom1);
        progressBottom2 = view.findViewById(R.id.progressBottom2);

        textValueGraphTop = view.findViewById(R.id.textValueGraphTop);
        textValueGraphBottom = view.findViewById(R.id.textValueGraphBottom);

        textChartItemLabel1 = view.findViewById(R.id.textChartItemLabel1);
        textChartItemLabel2 = view.findViewById(R.id.textChartItemLabel2);

        textChartItemValue1 = view.findViewById(R.id.textChartItemValue1);
        textChartItemValue2 = view.findViewById(R.id.textChartItemValue2);

        // Both value texts share one handler, so tapping either toggles the display of both.
        textValueGraphTop.setOnClickListener(this);
        textValueGraphBottom.setOnClickListener(this);

        // The second argument marks the tab selected, restoring the choice kept in the static
        // field across fragment recreation. This happens before the listener below is registered,
        // so no selection callback fires, and the initial render is done by the explicit call at
        // the end of this method.
        tabsPiechart.addTab(tabsPiechart.newTab().setText("ONE"), EnergyTab1ParentFragment.selectedSubTab == 0);
        tabsPiechart.addTab(tabsPiechart.newTab().setText("TWO"), EnergyTab1ParentFragment.selectedSubTab == 1);

        // Resource strings are fallbacks, replaced below by the names from the response whenever
        // the matching branch and its name are non-null.
        String tabName1 = getActivity().getString(R.string.energy_pie_tab_ges);
        String tabName2 = getActivity().getString(R.string.energy_pie_tab_pv_prod);

        if(responseEnergy != null && responseEnergy.getData() != null && responseEnergy.getData().getGesamverbrauch() != null && responseEnergy.getData().getGesamverbrauch().getName() != null) {
            tabName1 = responseEnergy.getData().getGesamverbrauch().getName();
        }
        if(responseEnergy != null && responseEnergy.getData() != null && responseEnergy.getData().getPVProduction() != null && responseEnergy.getData().getPVProduction().getName() != null) {
            tabName2 = responseEnergy.getData().getPVProduction().getName();
        }

        // Custom views carry the visible title and indicator, and they start colored by whether
        // each tab matches the stored selection.
        tabsPiechart.getTabAt(0).setCustomView(getTabView(tabName1, EnergyTab1ParentFragment.selectedSubTab == 0));
        tabsPiechart.getTabAt(1).setCustomView(getTabView(tabName2, EnergyTab1ParentFragment.selectedSubTab == 1));


        tabsPiechart.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {


                // The custom view is the RelativeLayout inflated by getTabView, so the text and
                // indicator are looked up by the same ids used there.
                RelativeLayout rl = (RelativeLayout) tab.getCustomView();
                TextViewPlus tabText = rl.findViewById(R.id.textTab);
                View view = rl.findViewById(R.id.tabIndicator);
                view.setBackgroundColor(getResources().getColor(R.color.text_red));
                tabText.setTextColor(getResources().getColor(R.color.text_red));

                // Written before rendering so the parent fragment and any recreated instance
                // restore this tab.
                EnergyTab1ParentFragment.selectedSubTab = tab.getPosition();
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverts the deselected tab to the disabled color, so only one tab shows the
                // highlight color at a time.
                RelativeLayout rl = (RelativeLayout) tab.getCustomView();
                TextViewPlus tabText = rl.findViewById(R.id.textTab);
                View view = rl.findViewById(R.id.tabIndicator);
                view.setBackgroundColor(getResources().getColor(R.color.color_tab_disabled));
                tabText.setTextColor(getResources().getColor(R.color.color_tab_disabled));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Renders the restored tab, since the selection made during addTab fired no listener.
        setCurrentTabFragment(EnergyTab1ParentFragment.selectedSubTab);

    }

    /**
     * Inflates a tab view with a null parent and colors its indicator and text as selected or
     * disabled.
     */
    private RelativeLayout getTabView(String name, boolean isSelected) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_energy_tab, null);
        TextViewPlus tabText = rl.findViewById(R.id.textTab);
        View view = rl.findViewById(R.id.tabIndicator);
        // The indicator width is fixed at 125 dp, converted to pixels for the current display.
        view.getLayoutParams().width = (int) Utils.convertDpToPixel(125, getActivity());


        if (isSelected) {
            view.setBackgroundColor(getResources().getColor(R.color.text_red));
            tabText.setTextColor(getResources().getColor(R.color.text_red));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.color_tab_disabled));
            tabText.setTextColor(getResources().getColor(R.color.color_tab_disabled));
        }
        tabText.setText(name);

        return rl;

    }

    /**
     * Positions other than 0 and 1 fall through the switch and leave the chart unchanged.
     */
    private void setCurrentTabFragment(int position) {

        switch (position) {
            case 0:

                populateGesamverbrauch();
                break;


            case 1:

                populateProduction();
                break;
        }
    }


    /**
     * Fills the chart from the Gesamverbrauch branch. The icons, text colors and bottom-ring reset
     * come before the data check, so every branch starts from rings at 0 of 100.
     */
    private void populateGesamverbrauch() {
        imageGraphTop.setImageResource(R.drawable.ic_energy_blue_tower);
        textValueGraphTop.setTextColor(getResources().getColor(R.color.energy_chart_blue));

        imageGraphBottom.setImageResource(R.drawable.ic_energy_sun_home);
        textValueGraphBottom.setTextColor(getResources().getColor(R.color.energy_chart_green));

        progressBottom1.setUnfinishedStrokeColor(getResources().getColor(R.color.energy_default_grey));
        progressBottom2.setUnfinishedStrokeColor(getResources().getColor(R.color.energy_default_grey));
        progressBottom1.setProgress(0);
        progressBottom2.setProgress(0);
        progressBottom1.setMax(100);
        progressBottom2.setMax(100);

        // Both branches are required because the second value is read from PVProduction while the
        // names, unit and colors come from Gesamverbrauch.
        if (responseEnergy != null && responseEnergy.getData() != null && responseEnergy.getData().getPVProduction() != null && responseEnergy.getData().getGesamverbrauch() != null) {
            double valueEinspeisung = 0;
            double valueVerbrauch = 0;


            // Clears the texts and greys the donut first, so nothing shown for the other tab
            // survives when a field below is left unset.
            textValueGraphTop.setText("");
            textValueGraphBottom.setText("");
            progressEnergyChart.setProgress(0);
            progressEnergyChart.setFinishedStrokeColor(Color.LTGRAY);
            progressEnergyChart.setUnfinishedStrokeColor(Color.LTGRAY);

            textChartItemValue1.setUnit("");
            textChartItemValue1.setText("");
            textChartItemLabel1.setText("");

            textChartItemValue2.setUnit("");
            textChartItemValue2.setText("");
            textChartItemLabel2.setText("");

            // Only a positive value is taken. A missing entry, zero or a negative value leaves 0.
            if (responseEnergy.getData().getGesamverbrauch().getNetzbezug() != null && responseEnergy.getData().getGesamverbrauch().getNetzbezug().getValue() > 0) {
                valueEinspeisung = responseEnergy.getData().getGesamverbrauch().getNetzbezug().getValue();
            }
            // This value comes from PVProduction's Eigenverbrauch, not from the Gesamverbrauch
            // entry whose name and color label the second row.
            if (responseEnergy.getData().getPVProduction().getEigenverbrauch() != null && responseEnergy.getData().getPVProduction().getEigenverbrauch().getValue() > 0) {
                valueVerbrauch = responseEnergy.getData().getPVProduction().getEigenverbrauch().getValue();
            }
            // The unit comes from Netzbezug first, then from Gesamverbrauch's Eigenverbrauch, and
            // "--" is used when neither has one.
            String chartUnit = "--";
            if (responseEnergy.getData().getGesamverbrauch().getNetzbezug() != null && responseEnergy.getData().getGesamverbrauch().getNetzbezug().getUnit() != null) {
                chartUnit = responseEnergy.getData().getGesamverbrauch().getNetzbezug().getUnit();
            } else if (responseEnergy.getData().getGesamverbrauch().getEigenverbrauch() != null && responseEnergy.getData().getGesamverbrauch().getEigenverbrauch().getUnit() != null) {
                chartUnit = responseEnergy.getData().getGesamverbrauch().getEigenverbrauch().getUnit();
            }

            // Sum of the two non-negative values, for example 3 and 1 giving 4, shown in the
            // header and used as the percentage base.
            double valueHeader = Math.max(valueEinspeisung, 0) + Math.max(valueVerbrauch, 0);

            labelHeaderName.setText(responseEnergy.getData().getGesamverbrauch().getName());
            labelHeaderValue.setText(Utils.formattedValueWithoutUnit(valueHeader));
            labelHeaderValue.setUnit(Utils.formattedUnit(getActivity(), valueHeader, chartUnit));

            // A zero total shows a full grey ring with "not available" texts and skips the
            // division below, which would otherwise divide by zero.
            if (valueHeader == 0) {
                progressEnergyChart.setFinishedStrokeColor(Color.LTGRAY);
                progressEnergyChart.setProgress(100);
                textValueGraphBottom.setUnit("");
                textValueGraphBottom.setText(R.string.live_label_not_available);

                textChartItemLabel1.setText(R.string.live_label_not_available);
                textChartItemValue1.setText("");
                textChartItemValue1.setUnit("");


                textValueGraphTop.setUnit("");
                textValueGraphTop.setText(R.string.live_label_not_available);
                textChartItemLabel2.setText(R.string.live_label_not_available);
                textChartItemValue2.setText("");
                textChartItemValue2.setUnit("");
            } else {
                int Color1 = Color.LTGRAY, Color2 = Color.LTGRAY;
                // Colors are parsed one after the other. If an entry is missing or its string is
                // invalid, the exception is caught, so the first color may already be parsed while
                // the second stays light grey.
                try {
                    Color1 = Color.parseColor(responseEnergy.getData().getGesamverbrauch().getNetzbezug().getColor());
                    Color2 = Color.parseColor(responseEnergy.getData().getGesamverbrauch().getEigenverbrauch().getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The remainder arc takes the first entry's color and the progress arc the
                // second's, matching the bottom and top percentage texts.
                progressEnergyChart.setUnfinishedStrokeColor(Color1);
                progressEnergyChart.setFinishedStrokeColor(Color2);
                // The bottom rings are set to a fixed 75 of 100 whatever the data, so they show
                // only the two colors.
                progressBottom1.setProgress(75);
                progressBottom1.setFinishedStrokeColor(Color1);
                progressBottom2.setProgress(75);
                progressBottom2.setFinishedStrokeColor(Color2);
                // Share of the second value in the total. With 3 and 1, this is 1 / 4 * 100 =
                // 25.0, so the bottom text shows 25 % and the top text 75 %.
                float percentEinspeisung = (float) ((valueVerbrauch / valueHeader)) * 100;

                progressEnergyChart.setProgress(percentEinspeisung);

                textValueGraphBottom.setText(String.valueOf(Math.round(percentEinspeisung)));
                textValueGraphBottom.setUnit("%");
                textValueGraphTop.setText(String.valueOf(Math.round(100 - percentEinspeisung)));
                textValueGraphTop.setUnit("%");

                // The label is set only when the entry exists, and otherwise keeps the empty text
                // from the reset above.
                if (responseEnergy.getData().getGesamverbrauch().getNetzbezug() != null)
                    textChartItemLabel1.setText(responseEnergy.getData().getGesamverbrauch().getNetzbezug().getName());
                textChartItemValue1.setText(Utils.formattedValueWithoutUnit(valueEinspeisung));
                textChartItemValue1.setUnit(Utils.formattedUnit(getActivity(), valueEinspeisung, chartUnit));


                if (responseEnergy.getData().getGesamverbrauch().getEigenverbrauch() != null)
                    textChartItemLabel2.setText(responseEnergy.getData().getGesamverbrauch().getEigenverbrauch().getName());
                textChartItemValue2.setText(Utils.formattedValueWithoutUnit(valueVerbrauch));
                textChartItemValue2.setUnit(Utils.formattedUnit(getActivity(), valueVerbrauch, chartUnit));
            }
        } else {
            // With no usable data, every text gets the "not available" string or "---", and the
            // donut stays grey at 0.
            textValueGraphTop.setText(R.string.live_label_not_available);
            textValueGraphBottom.setText(R.string.live_label_not_available);
            progressEnergyChart.setProgress(0);
            progressEnergyChart.setFinishedStrokeColor(Color.LTGRAY);
            progressEnergyChart.setUnfinishedStrokeColor(Color.LTGRAY);

            textChartItemValue1.setUnit("");
            textChartItemValue1.setText(R.string.live_label_not_available);
            textChartItemLabel1.setText("---");

            textChartItemValue2.setUnit("");
            textChartItemValue2.setText(R.string.live_label_not_available);
            textChartItemLabel2.setText("---");
            labelHeaderName.setText("");
            labelHeaderValue.setText(R.string.live_label_not_available);
            labelHeaderValue.setUnit("");
        }
    }

    /**
     * Mirrors populateGesamverbrauch but reads names, values, units and colors all from the
     * PVProduction branch, using Netzlieferung as the first entry.
     */
    private void populateProduction() {
        imageGraphTop.setImageResource(R.drawable.ic_energy_red_tower);
        textValueGraphTop.setTextColor(getResources().getColor(R.color.energy_chart_red));

        imageGraphBottom.setImageResource(R.drawable.ic_energy_bulb);
        textValueGraphBottom.setTextColor(getResources().getColor(R.color.energy_chart_green));

        progressBottom1.setUnfinishedStrokeColor(getResources().getColor(R.color.energy_default_grey));
        progressBottom2.setUnfinishedStrokeColor(getResources().getColor(R.color.energy_default_grey));
        progressBottom1.setProgress(0);
        progressBottom2.setProgress(0);
        progressBottom1.setMax(100);
        progressBottom2.setMax(100);
        // Only PVProduction is required here, because nothing below reads Gesamverbrauch.
        if (responseEnergy != null && responseEnergy.getData() != null && responseEnergy.getData().getPVProduction() != null) {
            double valueEinspeisung = 0;
            double valueVerbrauch = 0;


            // Resets the texts and donut so values left over from the other tab cannot remain.
            textValueGraphTop.setText("");
            textValueGraphBottom.setText("");
            progressEnergyChart.setProgress(0);
            progressEnergyChart.setFinishedStrokeColor(Color.LTGRAY);
            progressEnergyChart.setUnfinishedStrokeColor(Color.LTGRAY);

            textChartItemValue1.setUnit("");
            textChartItemValue1.setText("");
            textChartItemLabel1.setText("");

            textChartItemValue2.setUnit("");
            textChartItemValue2.setText("");
            textChartItemLabel2.setText("");

            // A missing entry or a non-positive value leaves the amount at 0, the same as in the
            // other tab.
            if (responseEnergy.getData().getPVProduction().getNetzlieferung() != null && responseEnergy.getData().getPVProduction().getNetzlieferung().getValue() > 0) {
                valueEinspeisung = responseEnergy.getData().getPVProduction().getNetzlieferung().getValue();
            }
            if (responseEnergy.getData().getPVProduction().getEigenverbrauch() != null && responseEnergy.getData().getPVProduction().getEigenverbrauch().getValue() > 0) {
                valueVerbrauch = responseEnergy.getData().getPVProduction().getEigenverbrauch().getValue();
            }
            // Netzlieferung's unit comes first, then Eigenverbrauch's, and "--" is used when
            // neither has one.
            String chartUnit = "--";
            if (responseEnergy.getData().getPVProduction().getNetzlieferung() != null && responseEnergy.getData().getPVProduction().getNetzlieferung().getUnit() != null) {
                chartUnit = responseEnergy.getData().getPVProduction().getNetzlieferung().getUnit();
            } else if (responseEnergy.getData().getPVProduction().getEigenverbrauch() != null && responseEnergy.getData().getPVProduction().getEigenverbrauch().getUnit() != null) {
                chartUnit = responseEnergy.getData().getPVProduction().getEigenverbrauch().getUnit();
            }

            // For example, Netzlieferung 6 and Eigenverbrauch 2 give a header total of 8.
            double valueHeader = Math.max(valueEinspeisung, 0) + Math.max(valueVerbrauch, 0);

            labelHeaderName.setText(responseEnergy.getData().getPVProduction().getName());
            labelHeaderValue.setText(Utils.formattedValueWithoutUnit(valueHeader));
            labelHeaderValue.setUnit(Utils.formattedUnit(getActivity(), valueHeader, chartUnit));

            // A zero total shows the full grey ring with placeholder texts and avoids dividing by
            // zero.
            if (valueHeader == 0) {
                progressEnergyChart.setFinishedStrokeColor(Color.LTGRAY);
                progressEnergyChart.setProgress(100);
                textValueGraphBottom.setUnit("");
                textValueGraphBottom.setText(R.string.live_label_not_available);

                textChartItemLabel1.setText(R.string.live_label_not_available);
                textChartItemValue1.setText("");
                textChartItemValue1.setUnit("");


                textValueGraphTop.setUnit("");
                textValueGraphTop.setText(R.string.live_label_not_available);
                textChartItemLabel2.setText(R.string.live_label_not_available);
                textChartItemValue2.setText("");
                textChartItemValue2.setUnit("");
            } else {
                // A missing entry or a bad color string leaves the remaining color light grey, and
                // the exception is only logged.
                int Color1 = Color.LTGRAY, Color2 = Color.LTGRAY;
                try {
                    Color1 = Color.parseColor(responseEnergy.getData().getPVProduction().getNetzlieferung().getColor());
                    Color2 = Color.parseColor(responseEnergy.getData().getPVProduction().getEigenverbrauch().getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressEnergyChart.setUnfinishedStrokeColor(Color1);
                progressEnergyChart.setFinishedStrokeColor(Color2);
                progressBottom1.setProgress(75);
                progressBottom1.setFinishedStrokeColor(Color1);
                progressBottom2.setProgress(75);
                progressBottom2.setFinishedStrokeColor(Color2);
                // With 6 and 2, this is 2 / 8 * 100 = 25.0, giving 25 % at the bottom and 75 % at
                // the top.
                float percentEinspeisung = (float) ((valueVerbrauch / valueHeader)) * 100;
                progressEnergyChart.setProgress(percentEinspeisung);

                textValueGraphBottom.setText(String.valueOf(Math.round(percentEinspeisung)));
                textValueGraphBottom.setUnit("%");
                textValueGraphTop.setText(String.valueOf(Math.round(100 - percentEinspeisung)));
                textValueGraphTop.setUnit("%");

                // The row label is set only when Netzlieferung exists, and otherwise stays empty.
                if (responseEnergy.getData().getPVProduction().getNetzlieferung() != null)
                    textChartItemLabel1.setText(responseEnergy.getData().getPVProduction().getNetzlieferung().getName());
                textChartItemValue1.setText(Utils.formattedValueWithoutUnit(valueEinspeisung));
                textChartItemValue1.setUnit(Utils.formattedUnit(getActivity(), valueEinspeisung, chartUnit));


                if (responseEnergy.getData().getPVProduction().getEigenverbrauch() != null)
                    textChartItemLabel2.setText(responseEnergy.getData().getPVProduction().getEigenverbrauch().getName());
                textChartItemValue2.setText(Utils.formattedValueWithoutUnit(valueVerbrauch));
                textChartItemValue2.setUnit(Utils.formattedUnit(getActivity(), valueVerbrauch, chartUnit));
            }
        } else {
            // Same placeholder layout as the no-data branch of the other tab.
            textValueGraphTop.setText(R.string.live_label_not_available);
            textValueGraphBottom.setText(R.string.live_label_not_available);
            progressEnergyChart.setProgress(0);
            progressEnergyChart.setFinishedStrokeColor(Color.LTGRAY);
            progressEnergyChart.setUnfinishedStrokeColor(Color.LTGRAY);

            textChartItemValue1.setUnit("");
            textChartItemValue1.setText(R.string.live_label_not_available);
            textChartItemLabel1.setText("---");

            textChartItemValue2.setUnit("");
            textChartItemValue2.setText(R.string.live_label_not_available);
            textChartItemLabel2.setText("---");
            labelHeaderName.setText("");
            labelHeaderValue.setText(R.string.live_label_not_available);
            labelHeaderValue.setUnit("");
        }
    }


    @Override
    public void onClick(View v) {
        // Both texts run the same toggle, so either tap switches the top and bottom displays
        // together.
        if (v == textValueGraphTop) {
            togglePercentWithValue();
        } else if (v == textValueGraphBottom) {
            togglePercentWithValue();
        }

    }


    /**
     * Switches the two chart texts between absolute values and percentages, reading only what the
     * populate methods left in the views.
     */
    private void togglePercentWithValue() {
        if (isShowingPercent) {

            // The bottom text takes row 2's unit and the top text row 1's, matching the colors of
            // the progress and remainder arcs.
            textValueGraphBottom.setUnit(textChartItemValue2.getUnit().toString());
            textValueGraphTop.setUnit(textChartItemValue1.getUnit().toString());

            // An empty item value, as after the zero-total or reset paths, is shown as "not
            // available" instead of a blank.
            textValueGraphTop.setText(textChartItemValue1.getText().toString().isEmpty() ? getString(R.string.live_label_not_available) : textChartItemValue1.getText().toString());
            textValueGraphBottom.setText(textChartItemValue2.getText().toString().isEmpty() ? getString(R.string.live_label_not_available) : textChartItemValue2.getText().toString());

            isShowingPercent = false;
        } else {
            textValueGraphBottom.setUnit("%");
            textValueGraphTop.setUnit("%");
            // Percentages are recomputed from the donut's current progress rather than stored, so
            // they always match what is drawn.
            textValueGraphBottom.setText(String.valueOf(Math.round(progressEnergyChart.getProgress())));
            // The top share is max minus progress. For example, max 100 and progress 25.0 give 75.
            int topPercent = Math.round(progressEnergyChart.getMax() - progressEnergyChart.getProgress());
            // A zero top share, such as progress equal to max, shows "not available" without a
            // unit instead of "0 %".
            if (topPercent == 0) {
                textValueGraphTop.setText(R.string.live_label_not_available);
                textValueGraphTop.setUnit("");
            } else {
                textValueGraphTop.setText(String.valueOf(topPercent));
            }
            isShowingPercent = true;
        }

    }
}
