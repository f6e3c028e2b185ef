/*
 * Shows one period of energy data as a grouped, stacked bar chart with a production bar and a
 * consumption bar per time segment, and lists the devices of the segment the user picks.
 * onCreateView decodes the JSON fragment arguments, finds the views and calls populateChart.
 * populateChart turns each segment into stack values and colours through prepareChartData, fills
 * two datasets, styles both axes and installs the tap listener. highlightValue then waits for the
 * first layout to pick an initial segment, because bar pixel bounds exist only after layout. Both
 * selection paths move the marker view, redraw the x axis around the chosen label, fill the device
 * list through EnergyPopulateDevicesTab2 and pass the index to the parent fragment's listener,
 * which is bound in onCreate.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab2;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.EnergyModule.DateSelectionUtils;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.ChartViewModel;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemParent;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.EnergyDataTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.ResponseEnergyTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.SegmentsItem;
import com.mitevio.smartfox.EnergyModule.views.GraphUtils.GraphDrawUtils;
import com.mitevio.smartfox.EnergyModule.views.GraphUtils.LabelUtils;
import com.mitevio.smartfox.EnergyModule.views.axislabelformatter.AxisLabelFormatter;
import com.mitevio.smartfox.EnergyModule.views.axislabelformatter.MonthAxisLabelFormatter;
import com.mitevio.smartfox.EnergyModule.views.axislabelformatter.ThreeDayAxisLabelFormatter;
import com.mitevio.smartfox.EnergyModule.views.axislabelformatter.WeekAxisLabelFormatter;
import com.mitevio.smartfox.EnergyModule.views.axislabelformatter.YearAxisLabelFormatter;
import com.mitevio.smartfox.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.SelectedLabelXAxisRender;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements the device list's ItemClickListener only to pass each event on to the parent
 * fragment's listener, so the list itself never refers to the parent.
 */
public class EnergyTab2ChildFragment extends BaseFragment implements EnergyPopulateDevicesTab2.ItemClickListener {

    /**
     * Argument keys are prefixed with the simple class name; the response and data arguments carry
     * JSON strings that onCreateView decodes with Gson.
     */
    public static final String BUNDLE_ARG_RESPONSE_ENERGY = EnergyTab2ChildFragment.class.getSimpleName() + ".BUNDLE_ARG_RESPONSE_ENERGY";
    public static final String BUNDLE_ARG_ENERGY_DATA = EnergyTab2ChildFragment.class.getSimpleName() + ".BUNDLE_ARG_ENERGY_DATA";
    /**
     * Fallback highlight position for gethighlightIndex when no response was decoded; stored as -1
     * when the argument is absent and clamped to 0 there.
     */
    public static final String BUNDLE_ARG_SELECTED_INDEX = EnergyTab2ChildFragment.class.getSimpleName() + ".BUNDLE_ARG_SELECTED_INDEX";
    BarChart mChart;
    /**
     * With two datasets these give a group width of 2 × (0.3 + 0.05) + 0.3 = 1.0 x unit, so after
     * groupBars(0, …) segment i fills the x range i to i + 1; the axis maximum and the label
     * formatter rely on this one-unit spacing.
     */
    float barWidth = 0.3f, barSpace = 0.05f, groupSpace = 0.3f;
    LinearLayout devicesData;
    ResponseEnergyTab2 responseEnergy;
    EnergyDataTab2 energyData;
    /**
     * Unique id of the last segment the tap listener accepted; a later tap on a segment with the
     * same id is ignored.
     */
    UUID selectedSegment;
    EnergyPopulateDevicesTab2 energyPopulateDevicesTab2;
    /**
     * Parent fragment cast in onAttachToParentFragment; it stays null when there is no parent, and
     * every forwarding method then does nothing.
     */
    EnergyPopulateDevicesTab2.ItemClickListener itemClickListener;
    /**
     * Marker view that is moved horizontally to the centre of the selected bar group.
     */
    View selectedChartView;
    String argResponseEnergy;
    String argEnergyData;
    int selectedIndex;

    int minStackCount=2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding the listener here, before onCreateView runs, makes a parent that does not
        // implement the listener fail as soon as this fragment is created.
        super.onCreate(savedInstanceState);
        onAttachToParentFragment(getParentFragment());
    }


    @Override
    protected MVPContract.Presenter createPresenter() {
        // No presenter: this fragment only renders data handed in through its arguments.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_energy_tab2, container, false);
        Bundle bundle = getArguments();
        // Missing arguments default to an empty string and -1. Gson returns null for empty input,
        // and a JsonSyntaxException is caught and printed, so either case leaves the model field
        // null; a null energyData makes populateChart clear the chart.
        argResponseEnergy = bundle.getString(BUNDLE_ARG_RESPONSE_ENERGY, "");
        argEnergyData = bundle.getString(BUNDLE_ARG_ENERGY_DATA, "");
        selectedIndex = bundle.getInt(BUNDLE_ARG_SELECTED_INDEX, -1);
        try {
            responseEnergy = new Gson().fromJson(argResponseEnergy, ResponseEnergyTab2.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        try {
            energyData = new Gson().fromJson(argEnergyData, EnergyDataTab2.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // initUI must run before the device list helper is built, because that helper is handed
        // the devicesData layout that initUI looks up.
        initUI(view);

        energyPopulateDevicesTab2 = new EnergyPopulateDevicesTab2(getActivity(), devicesData);
        energyPopulateDevicesTab2.setItemClickListener(this);
        // Any exception while building the chart is printed and swallowed, so the inflated view is
        // still returned.
        try {
            populateChart(energyData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Looks up the chart, the device list container and the selection marker, and sets chart
     * options that do not depend on data; populateChart later switches full-bar highlighting on.
     */
    private void initUI(View viewFragment) {
        mChart = viewFragment.findViewById(R.id.chart1);
        devicesData = viewFragment.findViewById(R.id.layoutDevicesData);
        selectedChartView = viewFragment.findViewById(R.id.div_chart_selection);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setDrawMarkers(false);
        mChart.setDrawGridBackground(false);
    }


    /**
     * Rebuilds the chart for one period. A null energy only clears the chart and sets the no-data
     * typeface. Otherwise each ChartViewModel becomes one BarEntry in each of the two datasets at
     * x equal to its index, and groupBars then shifts the pair for segment i into the range i to i
     * + 1.
     */
    private void populateChart(EnergyDataTab2 energy) {
        if (energy == null) {
            mChart.clear();
            try {
                mChart.setNoDataTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_regular)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        int dateType = energy.getDateType();
        long fromDate = energy.getDateFrom();
        long yearBefore = dateOneYearBefore();
        List<SegmentsItem> segments = energy.getSegments();
        int count = segments.size();
        float START_X = 0;
        // Labels depend on the date type; the last argument is true when the period starts more
        // than twelve calendar months before now.
        final List<String> xVals = getXLabels(energy.getDateType(), energy.getDateFrom(), energy.getDateTo(), fromDate < yearBefore);
        ArrayList<BarEntry> production = new ArrayList<>();
        ArrayList<BarEntry> consumption = new ArrayList<>();
        List<ChartViewModel> chartViewModels = prepareChartData(segments);
        // An empty segment list still installs a single empty dataset, so the axis setup below
        // finds bar data to size.
        if (chartViewModels.isEmpty()) {
            BarDataSet set1 = new BarDataSet(production, "A");
            set1.setDrawValues(false);
            BarData data = new BarData(set1);
            data.setValueFormatter(new LargeValueFormatter());
            mChart.setData(data);
        } else {
            for (int i = 0; i < chartViewModels.size(); i++) {
                ChartViewModel chartViewModel = chartViewModels.get(i);
                float[] column1Values = new float[chartViewModel.getSubColumn1().size()];
                for (int j = 0; j < chartViewModel.getSubColumn1().size(); j++)
                    column1Values[j] = chartViewModel.getSubColumn1().get(j);

                float[] column2Values = new float[chartViewModel.getSubColumn2().size()];
                for (int j = 0; j < chartViewModel.getSubColumn2().size(); j++)
                    column2Values[j] = chartViewModel.getSubColumn2().get(j);

                // In year mode a month labelled "-" gets plain zero-height entries with no
                // SegmentsItem attached, which the tap listener ignores through its null check.
                // Labels are read by bar index here, so the label list must be at least as long as
                // the segment list.
                if (dateType == 3) {
                    if (xVals.get(i).equals("-")) {
                        production.add(new BarEntry(i, 0.0f, null, null));
                        consumption.add(new BarEntry(i, 0.0f, null, null));
                    } else {
                        // Stacked entries carry the segment as their data object; the tap listener
                        // and highlightValue read it back to fill the device list.
                        production.add(new BarEntry(i, column1Values, null, chartViewModel.getSegmentsItem()));
                        consumption.add(new BarEntry(i, column2Values, null, chartViewModel.getSegmentsItem()));
                    }
                } else {
                    production.add(new BarEntry(i, column1Values, null, chartViewModel.getSegmentsItem()));
                    consumption.add(new BarEntry(i, column2Values, null, chartViewModel.getSegmentsItem()));

                }
            }

            // one stacked dataset per column: production and consumption
            List<IBarDataSet> dataSets = new ArrayList<>();
            BarDataSet set1 = new BarDataSet(production, "A");
            set1.setDrawValues(false);
            // Each dataset gets one colour list for all of its bars, taken from the first segment
            // whose stack has no transparent slot; see getColumn1Colors.
            set1.setColors(getColumn1Colors(chartViewModels));
            // A highlight colour and alpha of 0 keep the chart's own highlight overlay invisible;
            // selection is shown through the marker view and the x-axis renderer instead.
            set1.setHighLightColor(0);
            set1.setHighLightAlpha(0);
            dataSets.add(set1);

            BarDataSet set2 = new BarDataSet(consumption, "B");
            set2.setDrawValues(false);
            set2.setColors(getColumn2Colors(chartViewModels));
            set2.setHighLightColor(0);
            set2.setHighLightAlpha(0);
            dataSets.add(set2);

            if(dataSets.isEmpty()){
                BarDataSet set3 = new BarDataSet(new ArrayList<BarEntry>(), "B");
                set3.setColor(0);
                set3.setDrawValues(false);
                set3.setHighlightEnabled(false);
                dataSets.add(set3);
            }

            BarData barData = new BarData(dataSets);
            barData.setValueFormatter(new LargeValueFormatter());
            mChart.setData(barData);
        }

        // The bar width must be set before groupBars, which uses it to compute each group's width
        // and each bar's x position.
        mChart.getBarData().setBarWidth(barWidth);

        // Grouping starts at x 0: the production bar of group i lands at i + 0.15 + 0.025 + 0.15 =
        // i + 0.325 and the consumption bar at i + 0.675, so each group ends exactly at i + 1.0.
        mChart.groupBars(0, groupSpace, barSpace);
        mChart.getAxisRight().setEnabled(false);
        mChart.setHighlightFullBarEnabled(true);

        mChart.invalidate();
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(START_X);
        mChart.enableScroll();
        mChart.setFitBars(true);
        // Forcing xVals.size() + 1 label positions puts one position at each group boundary, and
        // centred labels are then drawn halfway between them, over the groups.
        xAxis.setLabelCount(xVals.size() + 1, true);
        xAxis.setAxisMaximum(segments.size());
        xAxis.setTextSize(8);
        // Final axis maximum: group width 1.0 times the segment count, e.g. 12 segments give an x
        // range of 0 to 12.
        xAxis.setAxisMaximum(mChart.getBarData().getGroupWidth(groupSpace, barSpace) * count + START_X);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        try {
            xAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_regular)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        xAxis.setTextColor(getActivity().getResources().getColor(R.color.graph_energy_x_axis));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // A centred label arrives at a value such as 2.5 for the third group; the cast
                // truncates it to index 2. Values at or beyond the label count get an empty label.
                int index = (int) value;
                if (index < xVals.size()) {
                    return xVals.get(index);
                }
                return "";
            }
        });


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(10f);

        leftAxis.setXOffset(10f);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(getResources().getColor(R.color.graph_grid_color));
        leftAxis.setSpaceBottom(0f);
        leftAxis.setAxisMinimum(-1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(10f);
        leftAxis.setTextSize(8f);
        try {
            leftAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_regular)));
        } catch (Exception e) {
        }
        leftAxis.setTextColor(getActivity().getResources().getColor(R.color.graph_energy_y_axis));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values under 1000 are shown in Wh, larger ones as kWh rounded to a whole number,
                // e.g. 850 gives "850 Wh", 1499 gives "1 kWh" and 1500 gives "2 kWh".
                if (value < 1000) {
                    return Math.round(value) + " Wh";
                } else {
                    return Math.round(value / 1000) + " kWh";
                }
            }
        });

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(true);
        // Lets the whole period be visible at once, and fitScreen then resets any zoom or scroll
        // left over from earlier data.
        mChart.setVisibleXRange(0, segments.size());
        mChart.fitScreen();

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight highlight) {

                // When the chart already holds highlights, the first one supplies the x value and
                // dataset index instead of the highlight passed to the callback.
                Highlight[] highlights = mChart.getHighlighted();
                Highlight high = highlight;
                if (highlights != null && highlights.length > 0) {
                    high = highlights[0];
                }
                SegmentsItem segmentsItem = (SegmentsItem) e.getData();
                if(segmentsItem == null){
                    return;
                }
                // The id is stored before the availability check, so a second tap on the same
                // unavailable segment also returns early here.
                if(selectedSegment!=null&& selectedSegment.equals(segmentsItem.getUniqueId())){
                    return;
                }
                selectedSegment = segmentsItem.getUniqueId();
                if(!segmentsItem.isAvailable()){
                    return;
                }
                // Bar bounds are in screen pixels; GraphDrawUtils.centerOfGroup works from them,
                // the dataset count and which dataset was tapped.
                RectF rectF = mChart.getBarBounds((BarEntry) e);
                // The index is the highlight's x truncated, e.g. 2.325 for the production bar or
                // 2.675 for the consumption bar of the third group both give 2.
                onSegmentSelected((int) high.getX());
                float centerOfGroup = GraphDrawUtils.centerOfGroup(rectF, mChart.getData().getDataSetCount(), high.getDataSetIndex());
                // A negative centre from GraphDrawUtils falls back to the tap's own pixel x.
                if (centerOfGroup < 0) {
                    centerOfGroup = high.getXPx();
                }
                // Stores the selected segment's id as a string in a static field of
                // EnergyResponseMap, which outlives this fragment instance.
                EnergyResponseMap.selectedDataSetId = segmentsItem.getUniqueId().toString();
                selectedChartView.setX(centerOfGroup);
                selectedChartView.setY(selectedChartView.getY());
                selectedChartView.setVisibility(View.VISIBLE);
                energyPopulateDevicesTab2.setGridView((SegmentsItem) e.getData());
                // A new renderer is installed on each accepted tap, carrying the tapped group's
                // index and the formatter for the period's date type.
                mChart.setXAxisRenderer(getSelectedXAxisRender((int) high.getX(), energy.getDateType(), energy.getDateFrom(), energy.getDateTo()));
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Called after the tap listener is set; it only schedules the initial selection for the
        // next layout pass.
        highlightValue(energy);
    }

    /**
     * Builds a renderer bound to this chart's viewport, x axis and left-axis transformer, given
     * the selected group index and the label formatter for the date type.
     */
    private SelectedLabelXAxisRender getSelectedXAxisRender(int index, int dateType, long fromDate, long tDate) {
        SelectedLabelXAxisRender selectedLabelXAxisRender = new SelectedLabelXAxisRender(mChart.getViewPortHandler(), mChart.getXAxis(),
                mChart.getTransformer(YAxis.AxisDependency.LEFT), index);
        selectedLabelXAxisRender.setxAxisLabelFormatter(getXAxisLabelFormattor(dateType, fromDate, tDate));
        return selectedLabelXAxisRender;
    }

    /**
     * Types 0–3 pick ThreeDay, Week, Month and Year formatters in turn; any other value falls back
     * to the week formatter.
     */
    private AxisLabelFormatter getXAxisLabelFormattor(int dateType, long fromDate, long tDate) {
        Log.w("index", String.valueOf(dateType));
        switch (dateType) {
            case 0:
                return new ThreeDayAxisLabelFormatter(new Date(fromDate), new Date(tDate));
            case 1:
                return new WeekAxisLabelFormatter();
            case 2:
                return new MonthAxisLabelFormatter(fromDate);
            case 3:
                return new YearAxisLabelFormatter(fromDate, getActivity());
            default:
                return new WeekAxisLabelFormatter();
        }
    }

    /**
     * Defers the initial selection until the chart is laid out, since getBarBounds returns pixel
     * positions that only exist after layout. The listener removes itself first, so it runs once
     * for each populateChart call.
     */
    private void highlightValue(final EnergyDataTab2 energy) {
        mChart.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mChart.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this
                        );
                        IBarDataSet iBarDataSet = mChart.getBarData().getDataSetByIndex(0);
                        int index = 0;
                        long dateOneYearBefore = dateOneYearBefore();
                        // For a year period that starts more than twelve months back, months
                        // labelled "-" carry no data; if the default index lands on one, the first
                        // month with a real label is used instead, and the index stays 0 when
                        // every label is "-".
                        if (energy.getDateType() == 3 && energy.getDateFrom() < dateOneYearBefore) {
                            List<String> monthLabelsForYear = LabelUtils.getMonthLabelsForYear(energy.getDateFrom(), Arrays.asList(getResources().getStringArray(R.array.array_months)));
                            if (monthLabelsForYear.get(gethighlightIndex(energy.getDateType())).equalsIgnoreCase("-")) {
                                for (int i = 0; i < monthLabelsForYear.size(); i++) {
                                    if (!monthLabelsForYear.get(i).equalsIgnoreCase("-")) {
                                        index = i;
                                        break;
                                    }
                                }
                            } else {
                                index = gethighlightIndex(energy.getDateType());
                            }
                        } else {
                            index = gethighlightIndex(energy.getDateType());
                        }
                        // The initial selection updates the renderer, the parent and the marker in
                        // the same way a tap does.
                        mChart.setXAxisRenderer(getSelectedXAxisRender(index, energy.getDateType(), energy.getDateFrom(), energy.getDateTo()));
                        onSegmentSelected(index);
                        // Reads the entry from dataset 0, the production bars, so the index must
                        // be below that dataset's entry count.
                        BarEntry entryForIndex = iBarDataSet.getEntryForIndex(index);
                        RectF rectF = mChart.getBarBounds(entryForIndex);
                        float midPixel = GraphDrawUtils.midPixel(rectF);
                        // Dataset index 0 makes the centre computation start from the group's
                        // first bar; a negative result falls back to that bar's middle pixel.
                        float centerOfGroup = GraphDrawUtils.centerOfGroup(rectF, mChart.getData().getDataSetCount(), 0);
                        if (centerOfGroup < 0) {
                            centerOfGroup = midPixel;
                        }
                        selectedChartView.setX(centerOfGroup);
                        selectedChartView.setY(selectedChartView.getY());
                        selectedChartView.setVisibility(View.VISIBLE);
                        SegmentsItem segmentsItem = (SegmentsItem) entryForIndex.getData();
                        // Entries for "-" months carry no segment, so selectedSegment and the
                        // device list are only set when a SegmentsItem is attached.
                        if (segmentsItem != null) {
                            selectedSegment = segmentsItem.getUniqueId();

                            energyPopulateDevicesTab2.setGridView(segmentsItem);
                        }
                    }
                }
        );
    }

    /**
     * Now minus twelve calendar months in the default time zone, as epoch milliseconds; used to
     * detect periods that start more than a year ago.
     */
    private long dateOneYearBefore() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -12);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds the x labels for a date type: 0 gives one day-month label per day, 1 the week-day
     * resource array, 2 the month labels split by week from LabelUtils, and 3 the month labels
     * LabelUtils builds from the start date; any other type yields an empty list. Type 1 returns a
     * fixed-size list from Arrays.asList, so callers only read it.
     */
    private List<String> getXLabels(int type, long from, long to, boolean beforeOneYear) {
        List<String> xVals = new ArrayList<>();
        switch (type) {
            case 0:

                // Steps by exactly 86,400,000 ms and includes the end date, so a start and end two
                // days apart give three labels; a day whose day-month text matches today's is
                // shown with the huete string resource instead.
                for (long date = from; date <= to; date += 24 * 60 * 60 * 1000) {
                    if (DateUtil.getDayMonthFormat().format(new Date(date)).equals(DateUtil.getDayMonthFormat().format(new Date()))) {
                        xVals.add(getString(R.string.huete));
                    } else {
                        xVals.add(DateUtil.getDayMonthFormat().format(new Date(date)));
                    }

                }
                break;

            case 1:

                xVals = Arrays.asList(getResources().getStringArray(R.array.array_week_days));
                break;

            // The type 2 labels come from LabelUtils.getMonthLabelsWithWeekSplit for the month
            // containing the start date.
            case 2:
                for (int i = 1; i <= 31; i++) {
                    xVals.add(String.valueOf(i));
                }
                xVals = LabelUtils.getMonthLabelsWithWeekSplit(from);
                break;

            case 3:
                xVals = LabelUtils.getMonthLabelsForYear(from, Arrays.asList(getResources().getStringArray(R.array.array_months)));
                break;
        }
        return xVals;
    }

    @Override
    public void onItemClick(DevicesItemChild child) {
        // Device taps from the list are passed straight to the parent listener, when one was
        // attached.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(child);
        }
    }

    @Override
    public void onItemClick(DevicesItemParent parent) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent);
        }
    }

    @Override
    public void onSegmentSelected(int index) {
        if (itemClickListener != null) {
            itemClickListener.onSegmentSelected(index);
        }
    }

    /**
     * Uses the parent fragment as the listener for item clicks and segment selection.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            // A null parent casts without error and leaves the listener null; only a non-null
            // fragment of another type raises the ClassCastException.
            itemClickListener = (EnergyPopulateDevicesTab2.ItemClickListener) fragment;

        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement itemClickListener");
        }
    }


    /**
     * Alternative stacking: for production and for consumption, finds which of the parent and its
     * two children is strictly largest and builds a two-slot stack of the difference of the other
     * two, then the largest value. E.g. production 10 with children 4 and 3 gives [1, 10],
     * coloured with the second child's colour, then production's. When no value is strictly
     * largest, the stack holds the parent value alone. Hidden or unavailable items count as 0 with
     * colour 0.
     */
    private List<ChartViewModel> prepareChartDataNew(List<SegmentsItem> segments) {
        List<ChartViewModel> chartViewModels = new ArrayList<>();
        for (SegmentsItem segment : segments) {
            ChartViewModel chartViewModel = new ChartViewModel();
            chartViewModel.setSegmentsItem(segment);
            List<Float> column1 = new ArrayList<>();
            List<Float> column2 = new ArrayList<>();
            List<Integer> column1Colors = new ArrayList<>();
            List<Integer> column2Colors = new ArrayList<>();
            DevicesItemParent production = segment.getProduction();
            DevicesItemParent consumption = segment.getVerbrauch();
            // Each parent must have at least two devices, since indexes 0 and 1 are read without a
            // check.
            DevicesItemChild production1 = production.getDevices().get(0);
            DevicesItemChild production2 = production.getDevices().get(1);
            DevicesItemChild consumption1 = consumption.getDevices().get(0);
            DevicesItemChild consumption2 = consumption.getDevices().get(1);
            double productionValue = 0, production1Value = 0, production2Value = 0;
            double consumptionValue = 0, consumption1Value = 0, consumption2Value = 0;
            int productionColor = 0, production1Color = 0, production2Color = 0;
            int consumptionColor = 0, consumption1Color = 0, consumption2Color = 0;
            if (production.isAvailable() && !production.isHidden()) {
                productionValue = production.getValue();
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                productionColor = Color.parseColor(production.getColor());
            }
            if (production1.isAvailable() && !production1.isHidden()) {
                production1Value = production1.getValue();
                production1Color = Color.parseColor(production1.getColor());
            }
            if (production2.isAvailable() && !production2.isHidden()) {
                production2Value = production2.getValue();
                production2Color = Color.parseColor(production2.getColor());
            }
            if (consumption.isAvailable() && !consumption.isHidden()) {
                consumptionValue = consumption.getValue();
                consumptionColor = Color.parseColor(consumption.getColor());
            }
            if (consumption1.isAvailable() && !consumption1.isHidden()) {
                consumption1Value = consumption1.getValue();
                consumption1Color = Color.parseColor(consumption1.getColor());
            }
            if (consumption2.isAvailable() && !consumption2.isHidden()) {
                consumption2Value = consumption2.getValue();
                consumption2Color = Color.parseColor(consumption2.getColor());
            }
            float stackValue;
            if (productionValue > production1Value && productionValue > production2Value) {
                System.out.println("production is largest.");
                if (production1Value > production2Value) {
                    stackValue = (float) (production1Value - production2Value);
                    column1Colors.add(production2Color);
                } else {
                    stackValue = (float) (production2Value - production1Value);
                    column1Colors.add(production1Color);
                }
                column1.add(stackValue);
                column1.add((float) productionValue);
                column1Colors.add(productionColor);
            } else if (production1Value > productionValue && production1Value > production2Value) {
                System.out.println("Einspung is largest.");
                if (productionValue > production2Value) {
                    stackValue = (float) (productionValue - production2Value);
                    column1Colors.add(productionColor);
                } else {
                    stackValue = (float) (production2Value - productionValue);
                    column1Colors.add(production2Color);
                }
                column1.add(stackValue);
                column1.add((float) production1Value);
                column1Colors.add(production1Color);
            } else if (production2Value > productionValue && production2Value > production1Value) {
                System.out.println("eigen is largest.");
                if (productionValue > production1Value) {
                    stackValue = (float) (productionValue - production1Value);
                    column1Colors.add(productionColor);
                } else {
                    stackValue = (float) (production1Value - productionValue);
                    column1Colors.add(production1Color);
                }
                column1.add(stackValue);
                column1.add((float) production2Value);
                column1Colors.add(production2Color);
            } else {
                System.out.println("all are equal");
                column1Colors.add(productionColor);
                column1.add((float) productionValue);
            }
            if (consumptionValue > consumption1Value && consumptionValue > consumption2Value) {
                System.out.println("verbrauch is largest.");
                if (consumption1Value > consumption2Value) {
                    stackValue = (float) (consumption1Value - consumption2Value);
                    column2Colors.add(consumption2Color);
                } else {
                    stackValue = (float) (consumption2Value - consumption1Value);
                    column2Colors.add(consumption1Color);
                }
                column2.add(stackValue);
                column2.add((float) consumptionValue);
                column2Colors.add(consumptionColor);
            } else if (consumption1Value > consumptionValue && consumption1Value > consumption2Value) {
                System.out.println("Einspung is largest.");
                if (consumptionValue > consumption2Value) {
                    stackValue = (float) (consumptionValue - consumption2Value);
                    column2Colors.add(consumptionColor);
                } else {
                    stackValue = (float) (consumption2Value - consumptionValue);
                    column2Colors.add(consumption2Color);
                }
                column2.add(stackValue);
                column2.add((float) consumption1Value);
                column2Colors.add(consumption1Color);
            } else if (consumption2Value > consumptionValue && consumption2Value > consumption1Value) {
                System.out.println("eigen is largest.");
                if (consumptionValue > consumption1Value) {
                    stackValue = (float) (consumptionValue - consumption1Value);
                    column2Colors.add(consumptionColor);
                } else {
                    stackValue = (float) (consumption1Value - consumptionValue);
                    column2Colors.add(consumption1Color);
                }
                column2.add(stackValue);
                column2.add((float) consumption2Value);
                column2Colors.add(consumption2Color);
            } else {
                System.out.println("all are equal");
                column2Colors.add(consumptionColor);
                column2.add((float) consumptionValue);
            }
            chartViewModel.setSubColumn1(column1);
            chartViewModel.setSubColumn2(column2);
            chartViewModel.setSubColumn1Colours(column1Colors);
            chartViewModel.setSubColumn2Colours(column2Colors);
            chartViewModels.add(chartViewModel);
        }
        return chartViewModels;
    }



    /**
     * Builds each segment's production stack (column 1) and consumption stack (column 2) from the
     * bottom up: second child, first child, then a parent slot. A hidden child gets no slot; an
     * unavailable or non-positive child gets a zero-height slot with colour 0, which is
     * transparent. A visible child's height is the parent value minus the other child, e.g. parent
     * 10 with children 4 and 3 gives 6 for the second child and 7 for the first.
     */
    private List<ChartViewModel> prepareChartData(List<SegmentsItem> segments) {
        List<ChartViewModel> chartViewModels = new ArrayList<>();
        for (SegmentsItem segment : segments) {
            ChartViewModel chartViewModel = new ChartViewModel();
            chartViewModel.setSegmentsItem(segment);
            List<Float> column1 = new ArrayList<>();
            List<Float> column2 = new ArrayList<>();
            List<Integer> column1Colors = new ArrayList<>();
            List<Integer> column2Colors = new ArrayList<>();
            DevicesItemParent production = segment.getProduction();
            DevicesItemParent consumption = segment.getVerbrauch();
            // Each parent must have at least two devices, since indexes 0 and 1 are read without a
            // check.
            DevicesItemChild production1 = production.getDevices().get(0);
            DevicesItemChild production2 = production.getDevices().get(1);
            DevicesItemChild consumption1 = consumption.getDevices().get(0);
            DevicesItemChild consumption2 = consumption.getDevices().get(1);
            float l1 = 0, l2 = 0, l3 = 0, l4 = 0;
            if (!production2.isHidden()) {
                {
                    if (production2.getValue() <= 0 || !production2.isAvailable()) {
                        l2 = 0;
                        column1Colors.add(0);
                    } else {
                        // With a parent value of 0 or less, the child slot becomes the gap between
                        // the two children, e.g. children 5 and 2 give 3.
                        if (production.getValue() <= 0) {
                            l2 = (float) (Math.max(production2.getValue(), production1.getValue()) - Math.min(production2.getValue(), production1.getValue()));
                        } else {
                            l2 = (float) (production.getValue() - production1.getValue());
                        }
                        column1Colors.add(Color.parseColor(production2.getColor()));
                    }
                    column1.add(l2);
                }
            }
            if (!production1.isHidden()) {
                if (production1.getValue() <= 0 || !production1.isAvailable()) {
                    l1 = 0;
                    column1Colors.add(0);
                } else {
                    if (production.getValue() <= 0) {
                        l1 = (float) (Math.max(production2.getValue(), production1.getValue()) - Math.min(production2.getValue(), production1.getValue()));
                    } else {
                        l1 = (float) (production.getValue() - production2.getValue());
                    }
                    column1Colors.add(Color.parseColor(production1.getColor()));
                }
                column1.add(l1);
            }

            // The parent slot is added only when the stack has fewer slots than the parent has
            // devices, i.e. when a child is hidden. E.g. parent 10 with a hidden first child of 4
            // and a second child of 3: the second slot is 10 - 4 = 6, and the parent slot is 10 -
            // (0 + 6) = 4.
            if (column1.size() < production.getDevices().size() && !production.isHidden()) {
                if (production.getValue() <= 0 || !production.isAvailable()) {
                    column1.add(0f);
                    column1Colors.add(0);
                } else {
                    column1.add((float) (production.getValue() - (l1 + l2)));
                    // The parent slot keeps its full colour when it is the only coloured slot;
                    // stacked above child slots it gets alpha 102 of 255, about 40 percent.
                    if(column1Colors.isEmpty()) {
                        column1Colors.add(Color.parseColor(production.getColor()));
                    }else{
                        column1Colors.add(ColorUtils.setAlphaComponent(Color.parseColor(production.getColor()), 102));
                    }
                }

            }

            // Consumption follows the same rules as production: second child, first child, then a
            // parent slot when a child is hidden.
            if (!consumption2.isHidden()) {
                if (consumption2.getValue() <= 0 || !consumption2.isAvailable()) {
                    l4 = 0;
                    column2Colors.add(0);
                } else {
                    if(consumption.getValue() <= 0) {
                        l4 = (float) (Math.max(consumption2.getValue(), consumption1.getValue()) - Math.min(consumption2.getValue(), consumption1.getValue()));
                    }else{
                        l4 = (float) (consumption.getValue() - consumption1.getValue());
                    }
                    column2Colors.add(Color.parseColor(consumption2.getColor()));
                }
                column2.add(l4);
            }
            if (!consumption1.isHidden()) {
                if (consumption1.getValue() <= 0 || !consumption1.isAvailable()) {
                    l3 = 0;
                    column2Colors.add(0);
                } else {
                    if(consumption.getValue() <= 0) {
                        l3 = (float) (Math.max(consumption2.getValue(), consumption1.getValue()) - Math.min(consumption2.getValue(), consumption1.getValue()));
                    }else{
                        l3 = (float) (consumption.getValue() - consumption2.getValue());
                    }
                    column2Colors.add(Color.parseColor(consumption1.getColor()));
                }
                column2.add(l3);
            }

            if (column2.size() < consumption.getDevices().size() && !consumption.isHidden()) {
                if (consumption.getValue() <= 0 || !consumption.isAvailable()) {
                    column2.add(0f);
                    column2Colors.add(0);
                } else {
                    column2.add((float) (consumption.getValue() - (l3 + l4)));
                    // Here the parent slot's alpha over child slots is 128 of 255, about 50
                    // percent.
                    if(column2Colors.isEmpty()) {
                        column2Colors.add(Color.parseColor(consumption.getColor()));
                    }else{
                        column2Colors.add(ColorUtils.setAlphaComponent(Color.parseColor(consumption.getColor()), 128));
                    }
                }

            }
            chartViewModel.setSubColumn1(column1);
            chartViewModel.setSubColumn2(column2);
            chartViewModel.setSubColumn1Colours(column1Colors);
            chartViewModel.setSubColumn2Colours(column2Colors);
            chartViewModels.add(chartViewModel);
        }
        return chartViewModels;
    }

    /**
     * Picks the colour list for the production dataset: the first segment whose column-1 colours
     * contain no 0 entry supplies the list for every bar. E.g. colour lists [0, red] and [blue,
     * red] give [blue, red]. If no segment qualifies, the result is zeros, as many as the last
     * segment's colour list holds, so every slot draws transparent; an empty input gives an empty
     * list.
     */
    private List<Integer> getColumn1Colors(List<ChartViewModel> chartViewModels) {
        List<Integer> colors = new ArrayList<>();
        int size = 0;
        for (ChartViewModel chartViewModel : chartViewModels) {
            size = chartViewModel.getSubColumn1Colours().size();
            int c = 0;
            for (Integer color : chartViewModel.getSubColumn1Colours()) {
                if (color != 0) {
                    c++;
                }
            }
            if (c == size) {
                colors.addAll(chartViewModel.getSubColumn1Colours());
                break;
            }
        }
        if (colors.isEmpty()) {
            for (int i = 0; i < size; i++) {
                colors.add(0);
            }
        }
        return colors;
    }

    /**
     * Same selection as getColumn1Colors, applied to the column-2 colours that the consumption
     * dataset uses.
     */
    private List<Integer> getColumn2Colors(List<ChartViewModel> chartViewModels) {
        List<Integer> colors = new ArrayList<>();
        int size = 0;
        for (ChartViewModel chartViewModel : chartViewModels) {
            size = chartViewModel.getSubColumn2Colours().size();
            int c = 0;
            for (Integer color : chartViewModel.getSubColumn2Colours()) {
                if (color != 0) {
                    c++;
                }
            }
            if (c == size) {
                colors.addAll(chartViewModel.getSubColumn2Colours());
                break;
            }
        }
        if (colors.isEmpty()) {
            for (int i = 0; i < size; i++) {
                colors.add(0);
            }
        }
        return colors;
    }



    /**
     * Callers pass the date type here. Without a response (a rebuild after a show/hide) the
     * segment selected before stays highlighted, else index 0.
     */
    private int gethighlightIndex(int dateType) {
        if (responseEnergy == null) {
            return Math.max(this.selectedIndex, 0);
        }
        // With a decoded response, the index comes from DateSelectionUtils, given the date type
        // and the response's from and to dates.
        return DateSelectionUtils.gethighlightIndex(dateType, responseEnergy.fDate, responseEnergy.tDate);
    }


}
