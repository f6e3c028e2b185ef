/*
 * Draws one stacked bar per time segment of energy data, with a selection marker over the chosen
 * bar and a grid of that segment's devices below the chart. The fragment arguments carry JSON for
 * the server response and for the tab data; onCreateView parses both with Gson, builds the views,
 * then populateChart turns the segments into stack values and colours, configures both axes and
 * installs a selection listener. After the first layout pass, highlightValue picks the starting
 * bar, places the marker and fills the device grid. Segment selections and device clicks are
 * passed on to the parent fragment through EnergyPopulateDevicesTab3.ItemClickListener.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab3;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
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
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.EnergyModule.DateSelectionUtils;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.ChartViewModel;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.SegmentsItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.Verbrauch;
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
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the device grid's click listener so that grid clicks can be relayed to the parent
 * fragment through the same interface.
 */
public class EnergyTab3ChildFragment extends BaseFragment implements EnergyPopulateDevicesTab3.ItemClickListener {
    /**
     * Container that EnergyPopulateDevicesTab3 fills with the devices of the selected segment.
     */
    LinearLayout devicesData;
    BarChart mChart;
    EnergyPopulateDevicesTab3 energyPopulateDevicesTab3;


    /**
     * Argument keys are prefixed with the simple class name, so they stay apart from other keys in
     * a shared Bundle.
     */
    public static final String BUNDLE_ARG_RESPONSE_ENERGY = EnergyTab3ChildFragment.class.getSimpleName() + ".BUNDLE_ARG_RESPONSE_ENERGY";
    public static final String BUNDLE_ARG_ENERGY_DATA = EnergyTab3ChildFragment.class.getSimpleName() + ".BUNDLE_ARG_ENERGY_DATA";
    public static final String BUNDLE_ARG_SELECTED_INDEX = EnergyTab3ChildFragment.class.getSimpleName() + ".BUNDLE_ARG_SELECTED_INDEX";


    /**
     * Parsed from the argument JSON and null if parsing failed; gethighlightIndex reads its
     * from/to dates when it is present.
     */
    GenericServerResponse<EnergyTab3Data> responseEnergy;
    /**
     * Source of every bar. When it is null, populateChart only clears the chart.
     */
    EnergyTab3Data energyData;

    String argEnergyData, argResponseEnergy;
    /**
     * Index restored from the arguments (-1 when absent). It is only read when no response was
     * parsed.
     */
    int selectedIndex;

    /**
     * Marker view that is moved horizontally over the selected bar.
     */
    View selectedChartView;

    /**
     * Parent fragment cast to the listener interface. It stays null when there is no parent
     * fragment, because casting null succeeds; each forwarding method checks for that.
     */
    EnergyPopulateDevicesTab3.ItemClickListener itemClickListener;

    float barWidth = 0.3f, barSpace = 0.05f, groupSpace = 0.3f;
    /**
     * Number of transparent stack colours used when the first segment has no stack values to
     * count.
     */
    int minStackCount = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate so the listener is set before onCreateView can report the initial
        // selection.
        onAttachToParentFragment(getParentFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_energy_tab2, container, false);

        // The arguments Bundle must be present, because getString is called on it directly.
        Bundle bundle = getArguments();
        argResponseEnergy = bundle.getString(BUNDLE_ARG_RESPONSE_ENERGY, "");
        argEnergyData = bundle.getString(BUNDLE_ARG_ENERGY_DATA, "");
        selectedIndex = bundle.getInt(BUNDLE_ARG_SELECTED_INDEX, -1);
        Type responseType;
        // A JsonSyntaxException is only printed and leaves the field null, so a bad response makes
        // gethighlightIndex fall back to selectedIndex.
        try {

            responseType = new TypeToken<GenericServerResponse<EnergyTab3Data>>() {
            }.getType();
            responseEnergy = new Gson().fromJson(argResponseEnergy, responseType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        try {
            // If this fails, energyData stays null and populateChart only clears the chart.
            energyData = new Gson().fromJson(argEnergyData, EnergyTab3Data.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // initUI must run first because it looks up devicesData, which the grid helper on the next
        // line takes.
        initUI(root);
        energyPopulateDevicesTab3 = new EnergyPopulateDevicesTab3(getActivity(), devicesData);
        energyPopulateDevicesTab3.setItemClickListener(this);
        // Any runtime failure while building the chart, such as a bad colour string or too few x
        // labels, is printed here and the view is still returned.
        try {
            populateChart(energyData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    private void initUI(View rootView) {
        mChart = rootView.findViewById(R.id.chart1);

        devicesData = rootView.findViewById(R.id.layoutDevicesData);
        selectedChartView = rootView.findViewById(R.id.div_chart_selection);

        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);

        mChart.getDescription().setEnabled(false);

        mChart.setDrawValueAboveBar(true);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setDrawMarkers(false);
        mChart.setDrawGridBackground(false);
        // If the font asset cannot be loaded, the chart keeps its default no-data typeface.
        try {
            mChart.setNoDataTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_regular)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bar data, both axes and the selection listener from one EnergyTab3Data, then
     * schedules the initial highlight. When there is no data, or when every segment is
     * unavailable, the chart is cleared and nothing else is set up.
     */
    private void populateChart(final EnergyTab3Data tabData) {

        if (tabData == null) {
            mChart.clear();
            return;
        }
        int type = tabData.getDateType();
        long dateOneYearBefore = dateOneYearBefore();
        boolean isDateBeforeYear = tabData.getDateFrom() < dateOneYearBefore;


        final List<SegmentsItem> segments = tabData.getSegments();
        // Labels are indexed by bar position, so there must be at least as many labels as
        // segments, or the xVals.get(i) lookups below throw.
        final List<String> xVals = getXLabels(tabData.getDateType(), tabData.getDateFrom(), tabData.getDateTo(), isDateBeforeYear);

        int numberOfUnavailable = 0;

        for (SegmentsItem segment : segments) {
            if (!segment.isAvailable()) {
                numberOfUnavailable++;
            }
        }


        // An empty segment list also gives 0 == 0 here, so it clears the chart as well.
        if (numberOfUnavailable == segments.size()) {
            mChart.clear();
            return;
        }

        ArrayList<BarEntry> emptyEntries = new ArrayList<>();

        // prepareChartData returns one model per segment, in segment order, so model i is bar i.
        final List<ChartViewModel> chartViewModelList = prepareChartData(segments);
        BarDataSet set1 = null;
        BarData data = null;
        if (chartViewModelList.isEmpty()) {

            set1 = new BarDataSet(emptyEntries, "A");
            set1.setDrawValues(false);
            data = new BarData(set1);
            data.setValueFormatter(new LargeValueFormatter());
            mChart.setData(data);
        } else {
            int selectedIndex = 0;
            List<BarEntry> entries = new ArrayList<>();

            // Each model becomes a stacked BarEntry at x = i. The segment is stored as the entry's
            // data so the selection listener can read it back.
            for (int i = 0; i < chartViewModelList.size(); i++) {
                ChartViewModel chartViewModel = chartViewModelList.get(i);

                float[] vals = new float[chartViewModel.getColumnStackValues().size()];

                for (int j = 0; j < chartViewModel.getColumnStackValues().size(); j++) {
                    // In a yearly chart, a "-" label marks a placeholder month whose stacks are
                    // drawn as zero height whatever the data says.
                    if (xVals.get(i).equals("-") && type == 3) {
                        vals[j] = 0;
                    } else {
                        vals[j] = chartViewModel.getColumnStackValues().get(j);
                    }
                }
                // Counts the transparent colours by starting from the list size and subtracting
                // each non-transparent one. For example, [red, TRANSPARENT] gives 1, which is not
                // equal to 2, so this bar qualifies. An empty list gives 0 == 0 and never
                // qualifies.
                int allColoursSize = chartViewModel.getColumnColours().size();
                for (int j = 0; j < chartViewModel.getColumnColours().size(); j++) {
                    if (chartViewModel.getColumnColours().get(j) != Color.TRANSPARENT) {
                        allColoursSize--;
                    }
                }
                // selectedIndex ends up as the last bar with at least one visible colour, or 0 if
                // no bar has one. That bar's colour list is then used for the whole data set.
                if (allColoursSize != chartViewModel.getColumnColours().size()) {
                    selectedIndex = i;
                }

                tabData.getDateType();
                entries.add(new BarEntry(i, vals, null, chartViewModel.getSegmentsItem()));
            }
            set1 = new BarDataSet(entries, "A");
            set1.setDrawValues(false);


            // The chosen colours apply by stack position to every bar, so all bars are assumed to
            // share the same device order.
            if (!chartViewModelList.get(selectedIndex).getColumnColours().isEmpty()) {
                set1.setColors(chartViewModelList.get(selectedIndex).getColumnColours());
                set1.setHighLightColor(Color.TRANSPARENT);
                set1.setHighLightAlpha(0);
            } else {
                // No visible colours anywhere: every stack is drawn transparent and highlighting
                // is turned off, so taps show no highlight.
                List<Integer> colors = new ArrayList<>();

                // Stack count comes from the first bar, or minStackCount when it has no stacks.
                int stackCount = chartViewModelList.get(0).getColumnStackValues().isEmpty() ? minStackCount : chartViewModelList.get(0).getColumnStackValues().size();

                for (int i = 0; i < stackCount; i++) {
                    colors.add(Color.TRANSPARENT);
                }
                set1.setColors(colors);
                set1.setHighlightEnabled(false);
            }
            data = new BarData(set1);
            mChart.setData(data);
        }

        mChart.getLegend().setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setGranularity(1f);
        xLabels.setGranularityEnabled(true);
        xLabels.setCenterAxisLabels(true);
        xLabels.setAvoidFirstLastClipping(true);
        xLabels.setDrawGridLines(false);

        // Forces exactly one label more than there are bars, so the centred labels line up with
        // the bars.
        xLabels.setLabelCount((xVals.size()+1), true);
        xLabels.setTextSize(8f);
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        try {
            xLabels.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_regular)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        xLabels.setTextColor(getActivity().getResources().getColor(R.color.graph_energy_x_axis));
        // Maps an axis value to a label by rounding it to the nearest index. Values past the last
        // label give an empty string.
        xLabels.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = Math.round(value);
                if (index < xVals.size()) {
                    return xVals.get(index);
                } else {
                    return "";
                }
            }
        });

        YAxis yLabelsRight = mChart.getAxisRight();
        yLabelsRight.setEnabled(false);

        YAxis yLabelsLeft = mChart.getAxisLeft();
        yLabelsLeft.setEnabled(true);
        yLabelsLeft.setDrawGridLines(true);
        yLabelsLeft.setSpaceTop(10);
        yLabelsLeft.setXOffset(10);
        yLabelsLeft.setDrawLabels(true);
        yLabelsLeft.setDrawAxisLine(false);
        yLabelsLeft.setDrawGridLines(true);
        yLabelsLeft.setGridColor(getResources().getColor(R.color.graph_grid_color));

        yLabelsLeft.setSpaceBottom(0);
        yLabelsLeft.setAxisMinimum(0f);
        yLabelsLeft.setGranularityEnabled(true);
        yLabelsLeft.setGranularity(10);
        yLabelsLeft.setTextSize(8f);
        yLabelsLeft.setTextColor(getActivity().getResources().getColor(R.color.graph_energy_y_axis));
        // Below 1000 the value is shown in Wh, otherwise it is divided by 1000 and rounded to
        // whole kWh. For example, 2500 gives Math.round(2.5f) = 3, so "3 kWh", and 999.6 gives
        // "1000 Wh".
        yLabelsLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 1000) {
                    return Math.round(value) + " Wh";
                }
                return Math.round(value / 1000) + " kWh";
            }
        });
        // A failed font load is ignored and the default typeface stays.
        try {
            yLabelsLeft.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_semi_bold)));
        } catch (Exception e) {
        }

        mChart.setDoubleTapToZoomEnabled(false);
        mChart.setPinchZoom(true);
        // Shows all bars at once, and fitScreen resets any earlier zoom.
        mChart.setVisibleXRange(0, segments.size());
        mChart.fitScreen();

        // Handles taps on bars: ignores placeholder months and segments that are missing or
        // unavailable, otherwise reports the index, moves the marker, fills the device grid and
        // redraws the x labels with the tapped one marked.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The first entry of the chart's current highlight array replaces the Highlight
                // that was passed in, so its x value and pixel position are used from here on.
                Highlight[] highlighted = mChart.getHighlighted();
                if (highlighted != null && highlighted.length > 0) {
                    h = highlighted[0];
                    // placeholder months of a yearly chart can't be selected
                    if (type == 3 && xVals.get((int) h.getX()).equals("-")) {
                        return;
                    }
                }
                // This is the SegmentsItem that was attached when the BarEntry was created.
                SegmentsItem data = (SegmentsItem) e.getData();
                if (data == null) {
                    return;
                }
                if (!data.isAvailable()) {
                    return;
                }
                // The parent is told first; then the marker moves to the highlight's x pixel.
                onSegmentSelected((int) h.getX());
                selectedChartView.setX(h.getXPx());
                selectedChartView.setY(selectedChartView.getY());
                selectedChartView.setVisibility(View.VISIBLE);
                // A fresh renderer is built on each selection because the selected index is fixed
                // when the renderer is constructed.
                energyPopulateDevicesTab3.setGridView(data);
                // Set Custom Renderer
                mChart.setXAxisRenderer(
                        getSelectedXAxisRender((int) h.getX(), tabData.getDateType(), tabData.getDateFrom(), tabData.getDateTo()));

            }

            @Override
            public void onNothingSelected() {

            }
        });


        highlightValue(tabData);
    }

    /**
     * Returns the current time minus 11 months, in milliseconds. Yearly charts starting before
     * this point get placeholder handling.
     */
    private long dateOneYearBefore() {
        Calendar cal = Calendar.getInstance();
        int one_year_before = -11;
        cal.add(Calendar.MONTH, one_year_before);
        return cal.getTimeInMillis();
    }

    /**
     * Without a parsed response (a rebuild after a show/hide), the segment selected before stays,
     * else the first bar.
     */
    private int gethighlightIndex(int dateType) {
        // Math.max turns the default -1 into bar 0.
        if (responseEnergy == null)
            return Math.max(selectedIndex, 0);
        else
            return DateSelectionUtils.gethighlightIndex(dateType, responseEnergy.fDate, responseEnergy.tDate);
    }

    /**
     * Chooses the starting bar and positions the marker once the chart has real pixel bounds,
     * which only exist after layout. The listener removes itself on its first call, so this runs
     * once per populateChart.
     */
    private void highlightValue(final EnergyTab3Data tabData) {
        mChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only the older method name exists for removing the listener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mChart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mChart.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // This relies on populateChart having set data before scheduling this listener;
                // the set at index 0 is the only one.
                IBarDataSet dataset = mChart.getBarData().getDataSetByIndex(0);

                int highLightIndex = 0;
                long dateOneYearBefore = dateOneYearBefore();
                // If the preferred month is a placeholder, the first month that is not "-" is used
                // instead. If every month is "-", index 0 stays.
                if (tabData.getDateType() == 3 && tabData.getDateFrom() < dateOneYearBefore) {
                    // highlight the first month that isn't a placeholder
                    List<String> monthLabelsForYear = LabelUtils.getMonthLabelsForYear(tabData.getDateFrom(), Arrays.asList(getResources().getStringArray(R.array.array_months)));
                    if (monthLabelsForYear.get(gethighlightIndex(tabData.getDateType())).equalsIgnoreCase("-")) {
                        for (int i = 0; i < monthLabelsForYear.size(); i++) {
                            if (!monthLabelsForYear.get(i).equalsIgnoreCase("-")) {
                                highLightIndex = i;
                                break;
                            }
                        }
                    } else {
                        highLightIndex = gethighlightIndex(tabData.getDateType());
                    }
                } else {
                    highLightIndex = gethighlightIndex(tabData.getDateType());
                }
                // The parent and the label renderer get highLightIndex even when the marker falls
                // back to bar 0 below.
                onSegmentSelected(highLightIndex);
                mChart.setXAxisRenderer(
                        getSelectedXAxisRender(highLightIndex, tabData.getDateType(), tabData.getDateFrom(), tabData.getDateTo()));
                BarEntry highlightedEntry = dataset.getEntryForIndex(highLightIndex);
                SegmentsItem highlightedSegment = (SegmentsItem) highlightedEntry.getData();
                // When the bar's segment is missing or unavailable, the marker bounds are taken
                // from bar 0 instead.
                if (highlightedSegment == null || !highlightedSegment.isAvailable()) {
                    highlightedEntry = dataset.getEntryForIndex(0);
                }
                RectF valuePixel = mChart.getBarBounds(highlightedEntry);
                float startXPixel = GraphDrawUtils.midPixel(valuePixel);

                // centerOfGroup is given the data set count and the index. A negative result makes
                // the code fall back to the bar's own midpoint.
                float xPixelWithGroupSetting = GraphDrawUtils.centerOfGroup(valuePixel, mChart.getData().getDataSetCount(), highLightIndex);
                float xPixelActual = xPixelWithGroupSetting < 0 ? startXPixel : xPixelWithGroupSetting;
                selectedChartView.setX(xPixelActual);
                selectedChartView.setY(selectedChartView.getY());
                selectedChartView.setVisibility(View.VISIBLE);
                // The device grid is filled from the entry whose bounds were used, and it is
                // skipped when the chosen segment has no data.
                if (highlightedSegment != null) {
                    energyPopulateDevicesTab3.setGridView((SegmentsItem) highlightedEntry.getData());
                }

            }
        });

    }

    /**
     * Builds an x-axis renderer bound to this chart's viewport, x axis and left-axis transformer,
     * which marks the label at index and formats labels for the date type.
     */
    private SelectedLabelXAxisRender getSelectedXAxisRender(final int index, int selectiontype, long dateFrom, long dateTo) {

        SelectedLabelXAxisRender renderer =
                new SelectedLabelXAxisRender(mChart.getViewPortHandler(), mChart.getXAxis(),
                        mChart.getTransformer(YAxis.AxisDependency.LEFT), index);
        renderer.setxAxisLabelFormatter(getXAxisLabelFormattor(selectiontype, dateFrom, dateTo));
        return renderer;
    }

    private AxisLabelFormatter getXAxisLabelFormattor(int dateType, long dateFrom, long dateTo) {
        Log.w("index", String.valueOf(dateType));
        AxisLabelFormatter axisLabelFormatter;
        // Date type 0 covers a span of days between the two dates, 1 a week, 2 a month starting at
        // dateFrom and 3 a year starting at dateFrom. Any other value falls back to the week
        // formatter.
        switch (dateType) {
            case 0:
                axisLabelFormatter = new ThreeDayAxisLabelFormatter(new Date(dateFrom), new Date(dateTo));
                break;
            case 1:
                axisLabelFormatter = new WeekAxisLabelFormatter();
                break;
            case 2:
                axisLabelFormatter = new MonthAxisLabelFormatter(dateFrom);
                break;
            case 3:
                axisLabelFormatter = new YearAxisLabelFormatter(dateFrom, getActivity());
                break;
            default:
                axisLabelFormatter = new WeekAxisLabelFormatter();

        }
        return axisLabelFormatter;
    }

    /**
     * Returns one label per bar for the given date type. Types outside 0 to 3 give an empty list.
     */
    private List<String> getXLabels(int dateType, long dateFrom, long dateTo, boolean dateBeforeOneYear) {
        List<String> xVals = new ArrayList<>();
        if (dateType == 0) {
            // one label per day
            for (long i = dateFrom; i <= dateTo; i = i + 86400000L) {
                // The day whose day-month text equals today's is labelled with the R.string.huete
                // text instead.
                if (DateUtil.getDayMonthFormat().format(new Date(i)).equals(DateUtil.getDayMonthFormat().format(new Date()))) {
                    xVals.add(getString(R.string.huete));
                } else {
                    xVals.add(DateUtil.getDayMonthFormat().format(new Date(i)));
                }
            }
            // show at least three days
            if (xVals.size() < 3) {
                // Widens the range to dateFrom plus two days (172,800,000 ms). For example,
                // dateFrom == dateTo first gives one label, and the retry gives three, so the
                // recursion stops after one extra call.
                return getXLabels(dateType, dateFrom, dateFrom + 172800000L, dateBeforeOneYear);
            }
        } else if (dateType == 1) {
            // Arrays.asList gives a fixed-size list backed by the resource array.
            xVals = Arrays.asList(getResources().getStringArray(R.array.array_week_days));
        } else if (dateType == 2) {
            for (int i = 1; i <= 31; i++) {
                xVals.add(String.valueOf(i));
            }
            xVals = LabelUtils.getMonthLabelsWithWeekSplit(dateFrom);
        } else if (dateType == 3) {
            // Placeholder months in this list are "-", which populateChart and highlightValue test
            // for.
            xVals = LabelUtils.getMonthLabelsForYear(dateFrom, Arrays.asList(getResources().getStringArray(R.array.array_months)));
        }

        return xVals;
    }

    /**
     * Forwards a device click to the parent when one is attached.
     */
    @Override
    public void onItemClick(DevicesItem devicesItem) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(devicesItem);
        }
    }

    /**
     * Forwards a click on the consumption entry to the parent when one is attached.
     */
    @Override
    public void onItemClick(Verbrauch verbrauch) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(verbrauch);
        }
    }

    /**
     * Called from both the tap listener and the initial highlight, so the parent hears about both
     * kinds of selection.
     */
    @Override
    public void onSegmentSelected(int index) {
        if (itemClickListener != null) {
            itemClickListener.onSegmentSelected(index);
        }
    }

    /**
     * Throws a ClassCastException naming the fragment when a non-null parent does not implement
     * the listener. A null parent leaves the listener null.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            itemClickListener = (EnergyPopulateDevicesTab3.ItemClickListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement itemClickListener");
        }
    }

    /**
     * No presenter is used; all data arrives through the arguments.
     */
    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }

    /**
     * Turns each segment into one stacked column. Each available, non-hidden device adds its value
     * and colour, and the consumption part adds only what the devices do not cover, so the
     * column's total is the larger of the consumption and the device sum.
     */
    private List<ChartViewModel> prepareChartData(List<SegmentsItem> objects) {
        List<ChartViewModel> chartViewModels = new ArrayList<>();
        for (SegmentsItem object : objects) {

            ChartViewModel chartViewModel = new ChartViewModel();
            chartViewModel.setSegmentsItem(object);
            float value = 0;
            List<Float> columnStackValues = new ArrayList<>();
            List<Integer> columnColours = new ArrayList<>();
            for (DevicesItem verbrauch : object.getDevices()) {
                if (verbrauch.isAvailable() && !verbrauch.isHidden()) {
                    columnStackValues.add((float) verbrauch.getValue());
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse; that ends chart setup through the catch in onCreateView.
                    columnColours.add(Color.parseColor(verbrauch.getColor()));
                }
            }
            Verbrauch verbrauchDevice = object.getVerbrauch();
            // Assumes every segment has a non-null consumption object. When it is hidden or
            // unavailable, the column holds only device stacks.
            if (verbrauchDevice.isAvailable() && !verbrauchDevice.isHidden()) {

                for (Float aFloat : columnStackValues) {
                    value += aFloat;
                }

                int verbrauchColourForColumn = Color.parseColor(verbrauchDevice.getColor());
                // The consumption colour is set to half alpha (128) when devices are stacked under
                // it, and stays opaque when it is the only stack.
                if (!columnColours.isEmpty())
                    verbrauchColourForColumn = ColorUtils.setAlphaComponent(verbrauchColourForColumn, 128);
                // the consumption bar only shows what the devices don't cover
                if (verbrauchDevice.getValue() > value)
                    columnStackValues.add((float) (verbrauchDevice.getValue() - value));
                else
                    columnStackValues.add(0f);


                // Each value appended above has one colour appended alongside it, so the two lists
                // always have the same length.
                columnColours.add(verbrauchColourForColumn);

            }
            chartViewModel.setColumnStackValues(columnStackValues);
            chartViewModel.setColumnColours(columnColours);
            chartViewModel.setSegmentsItem(object);
            chartViewModels.add(chartViewModel);
        }


        return chartViewModels;
    }


}
