/*
 * Shows one day's power report as a multi-line chart with a grid of per-line values below it. The
 * report arrives as JSON in the arguments bundle, and getAddedDevices turns it into an ordered
 * list of lines: verbrauch first, then produktion, then the report's devices. populateGraph passes
 * that list to populateChart, which builds data sets via getLines, restores or picks a highlighted
 * point, and fills the grid through getDevicesBasedOnSelectedTime and populateAdapter. Tapping a
 * grid item flips that line's hidden flag and redraws, and tapping the chart changes the time
 * shown in the label and grid. Hidden flags carry over to later instances through the static
 * addedDevices list, which getMappedItems reapplies by name.
 */
package com.mitevio.smartfox.PowerModule.views.PowerChartNew;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.ExpandableHeightGridView;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.DateUtils;
import com.mitevio.smartfox.PowerModule.adapter.PowerDevicesGridAdapter;
import com.mitevio.smartfox.PowerModule.model.DevicesItem;
import com.mitevio.smartfox.PowerModule.model.ResponsePowerData;
import com.mitevio.smartfox.PowerModule.model.ValuesItem;
import com.mitevio.smartfox.PowerModule.views.MXaxisFormatter;
import com.mitevio.smartfox.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerChartFragmentNew extends BaseFragment implements PowerPopulateDevicesNew.ItemClickListener,
									View.OnClickListener,
									OnChartValueSelectedListener {

	/**
	 * Reset and set by setValuesFor on every getLines call; when true, the einspeisung line is
	 * drawn with produktion's samples instead of its own.
	 */
	boolean needToCheckProduction=false;
   /**
    * Reset and set by setValuesFor on every getLines call; when true, the netzbezug line is drawn
    * with verbrauch's samples, falling back per point to its own.
    */
   boolean needToCheckVer=false;
	public static final String BUNDLE_ARG_RESPONSE_POWER_CHART = PowerChartFragmentNew.class.getSimpleName()+".BUNDLE_ARG_RESPONSE_POWER_CHART";
	public static final String BUNDLE_ARG_TIME_INTERVAL = PowerChartFragmentNew.class.getSimpleName()+".BUNDLE_ARG_TIME_INTERVAL";

	/**
	 * Static, so it outlives this fragment. It holds the last report's lines with their hidden
	 * flags, and the next view creation copies those flags onto the new report's lines by name.
	 */
	public static List<DevicesItem> addedDevices=null;
	/**
	 * Lines in chart order for this view. Index 0 is verbrauch as built by getAddedDevices, and
	 * getLines and populateChart use it as the x-axis reference.
	 */
	private	 List<DevicesItem> addedLines = new ArrayList<>();
	/**
	 * Kept across redraws so that hiding or showing a line does not move the selected point.
	 */
	private Highlight highlight=null;

	/**
	 * Compared case-insensitively with the names of DevicesItem objects from the report.
	 */
	private static final String NAME_EIGENVERBRAUCH="eigenverbrauch";
	private static final String NAME_EINSPEISUNG="einspeisung";
	private static final String NAME_NETZBEZUG="netzbezug";
	private static final String NAME_PRODUCTION="produktion";
	private static final String NAME_GESAMTVERBRAUCH="verbrauch";


	ResponsePowerData responsePowerData;
	PowerDevicesGridAdapter powerDevicesGridAdapter;

	// views
	ExpandableHeightGridView gridView;
	TextViewPlus textDate;
	LineChart powerChartView;

	DevicesItem  production;

	String argResponseEnergy;
	LinearLayout layoutDevicesData;


	DevicesItem deviceEinspeisung ,netzbezug=null;
	DevicesItem gesamverbrauch;
	/**
	 * Report start time; populateChart checks whether it falls on today to choose where the
	 * default highlight goes.
	 */
	long selectedDayMills;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_power_chart_new,container,false);

		argResponseEnergy = getArguments().getString(BUNDLE_ARG_RESPONSE_POWER_CHART,"");
		try{
			responsePowerData = new Gson().fromJson(argResponseEnergy, ResponsePowerData.class );

			// When no saved lines exist, the report's lines are taken as they are and remembered;
			// otherwise the saved hidden flags are reapplied.
			if(addedDevices==null||addedDevices.isEmpty()){
				// Each call builds a new list, so the static list and addedLines are distinct
				// lists. They share the report's DevicesItem objects, but any placeholder is
				// created anew per call.
				addedDevices = new ArrayList<>(getAddedDevices(responsePowerData));
				addedLines=getAddedDevices(responsePowerData);
			}else{
				addedLines=getMappedItems(getAddedDevices(responsePowerData));
			}
		}catch (JsonSyntaxException e){
			e.printStackTrace();

		}catch (NullPointerException e){
			e.printStackTrace();

		}

		initUI(view);

		// Set after initUI and before populateGraph, which reads it to choose the default
		// highlight. Without a parsed report populateGraph draws nothing.
		if (responsePowerData != null && responsePowerData.getData() != null) selectedDayMills = responsePowerData.getData().getStartTimestamp();
		populateGraph(addedLines);


		return view;
	}

	private void initUI(View view) {
		gridView = view.findViewById(R.id.gridView);
		textDate = view.findViewById(R.id.textDate);


		powerChartView = view.findViewById(R.id.powerChartView);

		// Chart taps arrive in onValueSelected.
		powerChartView.setOnChartValueSelectedListener(this);


		powerChartView.setDrawGridBackground(true);
	    powerChartView.setGridBackgroundColor(Color.TRANSPARENT);
		powerChartView.setHighlightPerDragEnabled(true);

		powerChartView.getDescription().setEnabled(false);

		// enable touch gestures
		powerChartView.setTouchEnabled(true);

		// enable scaling and dragging
		powerChartView.setDragEnabled(true);
		powerChartView.setScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		powerChartView.setPinchZoom(true);
		powerChartView.getXAxis().setDrawGridLines(false);
		powerChartView.getAxisRight().setEnabled(false);
		powerChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = powerChartView.getAxisLeft();
		leftAxis.setDrawGridLines(true);
		leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
		leftAxis.setDrawLabels(true);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setGridColor(getResources().getColor(R.color.graph_grid_color));
		leftAxis.setSpaceTop(5f);
		leftAxis.setXOffset(5f);
		leftAxis.setSpaceBottom(0f);
		// The axis starts at zero and getLines clamps negative readings to 0, so nothing is drawn
		// below it.
		leftAxis.setAxisMinimum(0f);


		leftAxis.setDrawZeroLine(true);
		leftAxis.setZeroLineColor(Color.WHITE);
		leftAxis.setZeroLineWidth(5f);


		leftAxis.setGranularityEnabled(true);
		leftAxis.setGranularity(10f);
		leftAxis.setTextSize(10f);
		leftAxis.setTextColor(getActivity().getResources().getColor(R.color.graph_power_labels));
		// If the font fails to load, the error is ignored and the default typeface stays.
		try {
			leftAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_semi_bold)));

		} catch (Exception e) {

		}
		leftAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// Example: 850.4 gives "850 W". From 1000 up, the number comes from
				// Utils.formattedValueWithoutUnit with " kW" appended.
				if (value < 1000f) {

					return (Math.round(value)) + " W";
				} else {
					return  Utils.formattedValueWithoutUnit(value) + " kW";


				}
			}
		});
		layoutDevicesData = view.findViewById(R.id.layoutDevicesData);
	}

	private void populateGraph(List<DevicesItem> addedLines) {
		// The empty check matters because getDeviceItem, getLines and populateChart all read index
		// 0.
		if (responsePowerData == null || responsePowerData.getData() == null || addedLines.isEmpty()) return;

		try {
			// getDeviceItem falls back to the first line when no name matches, so production can
			// end up being the verbrauch line.
			production = getDeviceItem(NAME_PRODUCTION,addedLines);

		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		try{
			gesamverbrauch=getDeviceItem(NAME_GESAMTVERBRAUCH,addedLines);
		}catch (IndexOutOfBoundsException e){
			e.printStackTrace();

		}

		// A grey placeholder with no values, used when the lookup gave null, so that getLines can
		// call production.hasValidData without a null check.
		if(production==null){
			production=new DevicesItem();
			production.setFilled(false);
			production.setValues(new ArrayList<>());
			production.setColor("#cccccc");
			production.setUnit("");
			production.setTotalValue(0d);
			production.setName(NAME_PRODUCTION);
		}
		// produktion and verbrauch are always drawn as plain lines, never filled.
		production.setFilled(false);
		if(gesamverbrauch==null){
			gesamverbrauch=new DevicesItem();
			gesamverbrauch.setFilled(false);
			gesamverbrauch.setValues(new ArrayList<>());
			gesamverbrauch.setColor("#cccccc");
			gesamverbrauch.setUnit("");
			gesamverbrauch.setTotalValue(0d);
			gesamverbrauch.setName(NAME_GESAMTVERBRAUCH);
		}
		gesamverbrauch.setFilled(false);
		populateChart(addedLines);

	}


	/**
	 * Null list gives null, and null name gives the first line. Otherwise it returns the first
	 * case-insensitive name match, else the first line. An empty list throws
	 * IndexOutOfBoundsException from get(0), which populateGraph catches.
	 */
	private DevicesItem getDeviceItem(String name, List<DevicesItem> addedLines) {
		if(addedLines==null)return null;

		if(name==null){
			return addedLines.get(0);
		}
		for (DevicesItem item :
			  addedLines) {
			if(item.getName().equalsIgnoreCase(name)){
				return item;
			}
		}
		return addedLines.get(0);
	}

	@Override
	public void onItemClick(DevicesItem deviceItem) {
		if(deviceItem==null)return;
		for (DevicesItem item : addedLines) {
			if(item.getName().equalsIgnoreCase(deviceItem.getName())){
				// Sets the opposite of the clicked item's flag on every line with that name; when
				// the clicked item is the same object as the line, this is a plain toggle.
				item.setIshidden(!deviceItem.isHidden());
			}
		}
		populateChart(addedLines);
	}

	private void populateChart(List<DevicesItem> chartData) {

		// The current selection is saved before clear() drops it, so the redraw can restore it.
		Highlight[] highlights =powerChartView.getHighlighted();
		if(highlights!=null&&highlights.length>0){
			highlight=highlights[0];
		}

		// getLines also sets the two substitution flags and reconfigures this chart's x-axis.
		LineData data = new LineData(getLines(chartData));
		powerChartView.clear();
		powerChartView.setData(data);
		ValuesItem valuesItem;
		if (data.getDataSets()!=null&&!data.getDataSets().isEmpty()) {
			try {
				// Past day: the default is the middle sample of the first data set; for example,
				// 96 samples give index 48.
				if(!DateUtils.isToday(selectedDayMills)){
					int middle=chartData.get(0).getValues().size()/2;





					if(highlight==null){
						highlight=new Highlight(data.getDataSetByIndex(0).getEntryForIndex(middle).getX(),data.getDataSetByIndex(0).getEntryForIndex(middle).getX(),0);
					}
					// Entry x values equal sample indices, so the highlight's x maps straight back
					// to the entry and its ValuesItem.
					int index = (int) highlight.getX();
					powerChartView.highlightValue(highlight);
					valuesItem = (ValuesItem) data.getDataSetByIndex(0).getEntryForIndex(index).getData();
					textDate.setText(DateUtil.formattedPowerSelectedTime(valuesItem.getTimestamp()));


					populateAdapter(getDevicesBasedOnSelectedTime(valuesItem.getTimestamp()));



				}else{

					// Today: starts from the line with the latest positive reading and moves the
					// default to that line's last positive sample. For example, values [0, 120,
					// 300, 0] give index 2; with no positive sample, the middle index stays.
					int middle=chartData.get(lastTimeStampIndex()).getValues().size()/2;
					List<ValuesItem> valuesItems = chartData.get(lastTimeStampIndex()).getValues();
					for (ValuesItem vItem :
							valuesItems) {
						if(vItem.getValue()>0d){
							middle=valuesItems.indexOf(vItem);
						}
					}
					// Hidden lines get no data set, so the line's data set index counts the drawn
					// lines before it.
					int setIndex=0;
					for (DevicesItem item : chartData.subList(0, lastTimeStampIndex())) if(!item.isHidden()&&!item.isHiddenForceFully())setIndex++;
					if(highlight==null){
						highlight=new Highlight(data.getDataSetByIndex(setIndex).getEntryForIndex(middle).getX(),data.getDataSetByIndex(setIndex).getEntryForIndex(middle).getX(),setIndex);
					}
					int index = (int) highlight.getX();
					powerChartView.highlightValue(highlight);
					valuesItem = (ValuesItem) data.getDataSetByIndex(setIndex).getEntryForIndex(index).getData();
					textDate.setText(DateUtil.formattedPowerSelectedTime(valuesItem.getTimestamp()));
					populateAdapter(getDevicesBasedOnSelectedTime(valuesItem.getTimestamp()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


		} else {
			// No data sets, for example every line hidden: the label and grid still show the first
			// line's middle sample.
			try {
				int middle =chartData.get(0).getValues().size()/2;
				valuesItem = chartData.get(0).getValues().get(middle);
				textDate.setText(DateUtil.formattedPowerSelectedTime(valuesItem.getTimestamp()));
				populateAdapter(getDevicesBasedOnSelectedTime(valuesItem.getTimestamp()));

			} catch (Exception e) {
				e.printStackTrace();


			}
		}
		Legend l = powerChartView.getLegend();
		l.setEnabled(false);

	}

	/**
	 * Only the first call for a view hands over a list. Later calls refresh the adapter, relying on
	 * the same DevicesItem objects having had their totals rewritten.
	 */
	private void populateAdapter(List<DevicesItem> devicesBasedOnSelectedTime) {
		if(gridView.getAdapter()==null){
			powerDevicesGridAdapter=new PowerDevicesGridAdapter(getActivity(), devicesBasedOnSelectedTime);
			// Grid taps come back through onItemClick.
			powerDevicesGridAdapter.setItemClickListener(this);
			gridView.setAdapter(powerDevicesGridAdapter);
		}else{
			powerDevicesGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one data set per shown line that has values. Hidden, force-hidden and empty lines
	 * produce none. It also configures the x-axis from the first line's samples.
	 */
	private ArrayList<ILineDataSet> getLines(List<DevicesItem> data) {
		LineDataSet set1;
		List<ValuesItem> xVals = new ArrayList<>();
		ArrayList<ILineDataSet> dataSets = new ArrayList<>();
		DevicesItem devicesItem = data.get(0);
		// xVals starts empty, so this copies the first line's values whenever it has any.
		if (devicesItem.getValues().size() > xVals.size()) {
			xVals = new ArrayList<>(devicesItem.getValues());
		}



		// Must run before the loop, because it sets the two flags that decide the substitutions
		// below.
		setValuesFor(data);

		for (int i = 0; i < data.size(); i++) {

			DevicesItem item = data.get(i);
			if(item.isHidden()||item.isHiddenForceFully())continue;
			ArrayList<Entry> values = new ArrayList<>();





			// When eigenverbrauch and einspeisung are both shown, einspeisung is drawn from
			// produktion's samples; an empty produktion list drops the line entirely.
			if (needToCheckProduction&&item.getName().equalsIgnoreCase(NAME_EINSPEISUNG) && production.hasValidData() ) {
				if (production.getValues() == null || production.getValues().isEmpty()) continue;
				for (int j = 0; j < production.getValues().size(); j++) {
					double val = production.getValues().get(j).getValue();
					// Negative readings are clamped to 0 to match the axis minimum.
					if (val < 0) {
						val = 0;
					}
					// The ValuesItem is attached as entry data so that selection handlers can read
					// its timestamp.
					values.add(new Entry(j, (float) (val), null, production.getValues().get(j)));

				}


			} else if(needToCheckVer&&item.getName().equalsIgnoreCase(NAME_NETZBEZUG) && gesamverbrauch.hasValidData()){
				if(gesamverbrauch.getValues()==null||gesamverbrauch.getValues().isEmpty())continue;
				for (int j = 0; j < gesamverbrauch.getValues().size(); j++) {

					ValuesItem valuesItem = gesamverbrauch.getValues().get(j);
					// fall back to the grid supply value where total consumption has none
					if(valuesItem.getValue()<=0.0){
						// The netzbezug line is looked up by name in the same list and its j-th
						// sample is read, so its values are indexed in step with verbrauch's.
						// Example: verbrauch 0 and netzbezug 250 at j give 250, while both 0 keep
						// 0.
						netzbezug = getDeviceItem(NAME_NETZBEZUG,data);

						if(netzbezug!=null){
							ValuesItem netzbezugValue = netzbezug.getValues().get(j);
							if(netzbezugValue.getValue()>0.0){
								valuesItem = netzbezugValue;
							}
						}

					}
					double val = valuesItem.getValue();
					if (val < 0) {
						val = 0;
					}
					values.add(new Entry(j, (float) (val), null,valuesItem));

				}
			} else {
				if (item.getValues() == null || item.getValues().isEmpty()) continue;

				for (int j = 0; j < item.getValues().size(); j++) {
					double val = item.getValues().get(j).getValue();
					if (val < 0) {
						val = 0;
					}
					values.add(new Entry(j, (float) (val), null, item.getValues().get(j)));
				}


			}
			set1 = new LineDataSet(values, item.getName());
			set1.setDrawIcons(false);

			set1.setDrawHorizontalHighlightIndicator(false);
			set1.setDrawVerticalHighlightIndicator(true);
			set1.setHighLightColor(Color.DKGRAY);



			// Color.parseColor throws IllegalArgumentException for an unparseable string; the
			// placeholders use "#cccccc".
			set1.setColor(Color.parseColor(item.getColor()));
			set1.setLineWidth(1.5f);
			set1.setDrawCircles(false);
			set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
			set1.setCircleColor(Color.TRANSPARENT);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setDrawValues(false);

			// produktion and verbrauch are set unfilled in getAddedDevices and populateGraph, so
			// only device lines can be filled.
			set1.setDrawFilled(item.isFilled());
			set1.setFillColor(Color.parseColor(item.getColor()));

			set1.setFillAlpha(255);
			// Overrides the DKGRAY highlight colour set above.
			set1.setHighLightColor(getResources().getColor(R.color.graph_grid_color));
			dataSets.add(set1);
		}

		XAxis xAxis = powerChartView.getXAxis();
		// Example: 96 samples give 96/5.28 ≈ 18.2 index units between labels; no samples give 1.
		float granularity=(xVals.size()>0?(float)(xVals.size()/5.28):1f);

		xAxis.setGranularity(granularity);
		xAxis.setLabelCount(xVals.size(),true);
		xAxis.setGranularityEnabled(true);
		xAxis.setCenterAxisLabels(false);
		xAxis.setAvoidFirstLastClipping(true);

		xAxis.setDrawGridLines(false);
		xAxis.setAxisLineColor(Color.GRAY);
		xAxis.setTextSize(8f);
		xAxis.setTextColor(getActivity().getResources().getColor(R.color.graph_power_labels));
		try {
			xAxis.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.opensans_semi_bold)));

		} catch (Exception e) {

		}
		// The axis ends one step past the last sample index.
		xAxis.setAxisMaximum(xVals.size());
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		// MXaxisFormatter receives the first line's samples to label each index.
		xAxis.setValueFormatter(new MXaxisFormatter(xVals));




		return dataSets;
	}

	@Override
	public void onNothingSelected() {

	}


	// called when device item is clicked
	@Override
	public void onClick(View view) {
		// Dims the view to 0.2 when its line is about to be hidden, and restores full opacity when
		// it is about to be shown, before onItemClick flips the flag. A tag that is not a
		// DevicesItem throws ClassCastException, which is caught.
		try{
			DevicesItem devicesItem = (DevicesItem) view.getTag();
			if (devicesItem == null) {
				return;
			}
			if (devicesItem.isHidden()) {
				view.setAlpha(1f);
			} else {
				view.setAlpha(0.2f);
			}
			onItemClick(devicesItem);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Date switcher events redraw with the current lines. selectedDayMills is not updated here, so
	 * the today or past-day choice stays as set when the view was created. The handler runs on the
	 * main thread because it touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Map<DateSwitcher.DateRange, Date> dateMap) {
			populateChart(addedLines);

	}

	@Override
	public void onStart() {
		// Registered only while started; onStop unregisters, so events sent while stopped are not
		// delivered here.
		EventBus.getDefault().register(this);

		super.onStart();
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	protected MVPContract.Presenter createPresenter() {
		return null;
	}


	/**
	 * Keeps the new report's order and objects, copying the hidden flag from every saved line with
	 * a case-insensitively equal name; with duplicate names, the last match wins. It then replaces
	 * the static list's contents with the result. Example: a hidden saved "produktion" makes a new
	 * "Produktion" come back hidden.
	 */
	private List<DevicesItem> getMappedItems(List<DevicesItem> data) {
		List<DevicesItem> addedLines=new ArrayList<>();


		for (int i = 0; i < data.size(); i++) {
			DevicesItem item = data.get(i);
			if(addedDevices!=null&&!addedDevices.isEmpty()){
				for (int j = 0; j < addedDevices.size(); j++) {
					try{
						DevicesItem addedDevice = addedDevices.get(j);
						if(item.getName().equalsIgnoreCase(addedDevice.getName())){
							item.setIshidden(addedDevice.isHidden());
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			addedLines.add(item);

		}
		if(addedDevices==null)addedDevices=new ArrayList<>();
		addedDevices.clear();
		addedDevices.addAll(addedLines);
		return addedLines;
	}

	/**
	 * Also sets the production field as a side effect.
	 */
	private List<DevicesItem> getAddedDevices(ResponsePowerData responsePowerData1) {
		List<DevicesItem> devicesItems = new ArrayList<>();

		production = responsePowerData1.getData().getProduktion();
		DevicesItem verbrauch = responsePowerData1.getData().getGesamtverbrauch();


		// A produktion entry missing its colour, name or values is swapped for a grey empty
		// placeholder; a null entry throws NullPointerException here, which onCreateView catches.
		if (production.getColor() == null || production.getName() == null || production.getValues() == null) {
			production = null;
		}
		if (production == null) {
			production = new DevicesItem();
			production.setValues(new ArrayList<>());
			production.setColor("#cccccc");
			production.setUnit("");
			production.setTotalValue(0d);
			production.setName(NAME_PRODUCTION);
		}
		production.setFilled(false);




		if (verbrauch.getColor() == null || verbrauch.getName() == null || verbrauch.getValues() == null) {
			verbrauch = null;
		}
		if (verbrauch == null) {
			verbrauch = new DevicesItem();
			verbrauch.setValues(new ArrayList<>());
			verbrauch.setColor("#cccccc");
			verbrauch.setUnit("");
			verbrauch.setTotalValue(0d);
			verbrauch.setName(NAME_GESAMTVERBRAUCH);
		}
		verbrauch.setFilled(false);

		// Order matters: verbrauch at index 0 is the reference line for x-axis labels and default
		// highlights.
		devicesItems.add(verbrauch);
		devicesItems.add(production);

		if (responsePowerData1.getData().getDevices() != null && !responsePowerData1.getData().getDevices().isEmpty()) {
			devicesItems.addAll(devicesItems.size(), responsePowerData1.getData().getDevices());

		}
		return devicesItems;
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		// Every entry made in getLines carries a ValuesItem as its data.
		ValuesItem data = (ValuesItem) e.getData();
		textDate.setText(DateUtil.formattedPowerSelectedTime(data.getTimestamp()));
		populateAdapter(getDevicesBasedOnSelectedTime(data.getTimestamp()));

	}

	/**
	 * For each line, sets its total to the value at exactly the given timestamp, or 0 when no
	 * sample matches. The same objects are changed and returned, and addedLines becomes a new list
	 * holding them, which populateAdapter's refresh relies on.
	 */
	private List<DevicesItem> getDevicesBasedOnSelectedTime(long timeStamp) {
		List<DevicesItem> list=new ArrayList<>();

		for (int i = 0; i <addedLines.size() ; i++) {
			DevicesItem devicesItem=addedLines.get(i);

			devicesItem.setTotalValue(0d);
			for (int j = 0; j < devicesItem.getValues().size(); j++) {
				if(devicesItem.getValues().get(j).getTimestamp()==timeStamp){
					devicesItem.setTotalValue(devicesItem.getValues().get(j).getValue());
					break;
				}
			}
			list.add(devicesItem);
		}
		addedLines=new ArrayList<>(list);

		return list;
	}

	/**
	 * Returns the index of the shown line whose last positive value has the greatest timestamp.
	 * Returns 0 when no shown line has a positive value.
	 */
	private int lastTimeStampIndex() {
		int i=0;
		long largest=0;
		for (DevicesItem item :
				 addedLines) {
			if(item.isHidden())continue;
			long date=0;
			for (ValuesItem valuesItem :
					item.getValues()) {
				if(valuesItem.getValue()>0){
					date=valuesItem.getTimestamp();
				}
			}
			// The strict comparison keeps the earlier line on ties; only isHidden is checked here,
			// not isHiddenForceFully.
			if(date>largest){
				largest=date;

				i=addedLines.indexOf(item);
			}
		}

		return  i;
	}

	/**
	 * Scans the first line's sample values, not their positions. It returns middleSize-1 for the
	 * first value that rounds to exactly that, else 0; for example, 96 samples return 47 if some
	 * value rounds to 47.
	 */
	private int middleTimeStampIndex() {
		List<ValuesItem> values = addedLines.get(0).getValues();

		int size = values.size();
		int middleSize=size/2;

		for (ValuesItem valuesItem: values) {
			double value = valuesItem.getValue();
			int intValue = (int) Math.round(value);
			if(intValue>=middleSize-1&&intValue<middleSize){
				return intValue;
			}else if(intValue>=middleSize+1&&intValue<middleSize){
				return intValue;
			}
		}
		return 0;
	}

	/**
	 * Counts shown lines by name: eigenverbrauch counts toward both pairs, einspeisung toward the
	 * first, and netzbezug toward the second. A count of 2 turns on the matching substitution. For
	 * example, eigenverbrauch and einspeisung shown with netzbezug hidden give counts 2 and 1, so
	 * only the produktion substitution applies. Only isHidden is checked.
	 */
	private void setValuesFor(List<DevicesItem> data) {
		List<DevicesItem> tempList=new ArrayList<>();
		tempList.addAll(data);
		needToCheckProduction=false;
		needToCheckVer=false;

		int eigenEinspeisungCount=0;
		int verbrauchBezogCount=0;
		for (int i = 0; i < tempList.size(); i++) {
			DevicesItem item=tempList.get(i);
			if(item.isHidden()){
				continue;
			}

			if(item.getName().equalsIgnoreCase(NAME_EIGENVERBRAUCH)){
				eigenEinspeisungCount++;
				verbrauchBezogCount++;
			}

			if(item.getName().equalsIgnoreCase(NAME_EINSPEISUNG)){
				eigenEinspeisungCount++;
			}

			if(item.getName().equalsIgnoreCase(NAME_NETZBEZUG)){
				verbrauchBezogCount++;
			}


		}
		if(eigenEinspeisungCount==2){
			needToCheckProduction=true;
		}

		if(verbrauchBezogCount==2){
			needToCheckVer=true;
		}

	}

}
