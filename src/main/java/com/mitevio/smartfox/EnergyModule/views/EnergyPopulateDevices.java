/*
 * Builds a two-column grid of energy tiles inside a given LinearLayout from an energy response and
 * a device list, and turns tile taps into device selection. setGridView gathers up to three
 * summary entries from the response, marks them as non-devices, interleaves the devices among
 * them, then pairs tiles into horizontal rows, giving a lone last tile full width when the count
 * is odd. Each tile is inflated by one of two private builders, which tag it with its DevicesItem,
 * register this object as its click handler and record it in deviceEntries. arrangeViews then sets
 * dimming from each item's hidden flag, and onClick forwards device taps to the ItemClickListener
 * and toggles the tile's dimming.
 */
package com.mitevio.smartfox.EnergyModule.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.model.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class EnergyPopulateDevices implements View.OnClickListener {

    /**
     * Matched case-insensitively against item names in onClick and arrangeViews to recognise the
     * summary tiles, which are never dimmed or reported as clicks.
     */
    public static final String LABEL_EIGENVERBRAUCH = "Eigenverbrauch";
    public static final String LABEL_NETZBEZUG = "Netzbezug";
    public static final String LABEL_NETZLIEFERUNG = "Netzlieferung";

    /**
     * One instance is shared by every row and by the full-width tile, and its margins are set
     * again before each use.
     */
    private LinearLayout.LayoutParams layoutParamsMatchParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Zero width plus the weight of 1 set in the constructor makes the two tiles in a row split
     * its width equally. One instance is shared by all paired tiles.
     */
    private LinearLayout.LayoutParams layoutParamsWeight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);

    private ItemClickListener itemClickListener;

    private LinearLayout linearLayoutDoubleEntry;
    private Context context;
    /**
     * Every tile built since the last resetViews, in build order. arrangeViews walks it to set
     * dimming.
     */
    private List<View> deviceEntries;
    private LinearLayout layoutContent;


    public EnergyPopulateDevices(Context context, LinearLayout layoutContent) {
        this.context = context;
        layoutParamsWeight.weight = 1;
        this.deviceEntries = new ArrayList<>();
        this.layoutContent = layoutContent;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Inflates a half-width tile for a pair. With a null device the texts stay as inflated, but
     * the view is still tagged, wired for clicks and recorded.
     */
    private View populateItemsView(DevicesItem device) {

        View defaultView = LayoutInflater.from(context).inflate(R.layout.item_energy_device, null, false);

        TextViewPlus itemLabel = defaultView.findViewById(R.id.textChartItemLabel);
        TextViewPlus itemValue = defaultView.findViewById(R.id.textChartItemValue);
        View divider = defaultView.findViewById(R.id.divider);

        if (device != null) {
            // capitalizeFully lowercases the name and upper-cases each word's first letter. The
            // value text shows the magnitude, while the unit formatter receives the signed value.
            itemLabel.setText(WordUtils.capitalizeFully(device.getName()));
            itemValue.setText(Utils.formattedValueWithoutUnit(Math.abs(device.getValue())));
            itemValue.setUnit((Utils.formattedUnit(context, device.getValue(), device.getUnit())));

            // A null or empty colour keeps the divider's inflated background. Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse.
            if (device.getColor() != null && !device.getColor().isEmpty()) {
                divider.setBackgroundColor(Color.parseColor(device.getColor()));
            }
        }

        defaultView.setTag(device);
        defaultView.setOnClickListener(this);
        deviceEntries.add(defaultView);
        return defaultView;
    }


    /**
     * Same steps as populateItemsView, but with the full-width layout. It is used only for the
     * last tile when the item count is odd.
     */
    private View populateItemsViewFullWidth(DevicesItem device) {

        View defaultView = LayoutInflater.from(context).inflate(R.layout.item_energy_device_full_width, null, false);

        TextViewPlus itemLabel = defaultView.findViewById(R.id.textChartItemLabel);
        TextViewPlus itemValue = defaultView.findViewById(R.id.textChartItemValue);
        View divider = defaultView.findViewById(R.id.divider);

        if (device != null) {
            itemLabel.setText(WordUtils.capitalizeFully(device.getName()));
            itemValue.setText(Utils.formattedValueWithoutUnit(Math.abs(device.getValue())));
            itemValue.setUnit((Utils.formattedUnit(context, device.getValue(), device.getUnit())));

            if (device.getColor() != null && !device.getColor().isEmpty()) {
                divider.setBackgroundColor(Color.parseColor(device.getColor()));
            }
        }

        defaultView.setTag(device);
        defaultView.setOnClickListener(this);
        deviceEntries.add(defaultView);
        return defaultView;
    }


    /**
     * Rebuilds the whole grid. response.getData() is dereferenced without a check, so it must be
     * non-null.
     */
    public void setGridView(ResponseEnergy response, List<DevicesItem> devices) {

        layoutContent.removeAllViews();

        // Clearing both the shown views and the tracked entries means arrangeViews sees only tiles
        // from this call.
        resetViews();

        linearLayoutDoubleEntry = new LinearLayout(context);
        linearLayoutDoubleEntry.setLayoutParams(layoutParamsMatchParent);

        List<DevicesItem> deviceList = new ArrayList<>();
        //adds Eigenverbrauch
        if (response.getData().getPVProduction() != null
                && response.getData().getPVProduction().getEigenverbrauch() != null) {

            // Summary entries are flagged as non-devices so onClick ignores taps on them. Each of
            // the three is added only when present.
            response.getData().getPVProduction().getEigenverbrauch().setIsDevice(false);

            deviceList.add(response.getData().getPVProduction().getEigenverbrauch());
        }

        //adds Netzlieferung
        if (response.getData().getPVProduction() != null
                && response.getData().getPVProduction().getNetzlieferung() != null) {

            response.getData().getPVProduction().getNetzlieferung().setIsDevice(false);

            deviceList.add(response.getData().getPVProduction().getNetzlieferung());
        }

        //adds Netzbezug
        if (response.getData().getGesamverbrauch() != null
                && response.getData().getGesamverbrauch().getNetzbezug() != null) {

            response.getData().getGesamverbrauch().getNetzbezug().setIsDevice(false);

            deviceList.add(response.getData().getGesamverbrauch().getNetzbezug());
        }

        if (devices != null && !devices.isEmpty()) {
            if (devices.size() >= 2) {
                if (deviceList.size() >= 2) {
                    // Devices go in at indexes 1, 3, 5 and onward. For example, summaries [E, L,
                    // B] and devices [d1, d2, d3] give [E, d1, L, d2, B] after two inserts. d3
                    // then targets index 5, which equals the size, so it lands at the end. A
                    // fourth device would target index 7 on a size-6 list, so the catch appends it
                    // instead.
                    int index = 1;
                    for (int i = 0; i < devices.size(); i++) {
                        try {
                            deviceList.add(index, devices.get(i));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            deviceList.add(devices.get(i));
                        }

                        index += 2;
                    }
                } else {
                    // With fewer than two summary items, or only one device, the devices are
                    // appended after the summaries.
                    deviceList.addAll(devices);
                }
            } else {
                deviceList.addAll(deviceList.size(), devices);
            }
        }

        // Even counts fill rows of two. A null item is skipped without advancing the pairing, so
        // the next item takes its slot.
        if (deviceList.size() % 2 == 0) {
            for (int i = 0; i < deviceList.size(); i++) {

                DevicesItem device = deviceList.get(i);

                if (device != null) {
                    View view = populateItemsView(device);

                    // The margin side depends on whether the tile opens or closes its row. 11 dp
                    // on each side leaves a gap between the pair.
                    if (linearLayoutDoubleEntry.getChildCount() == 0) {
                        layoutParamsWeight.setMargins(0, 0, (int) Utils.convertDpToPixel(11, context), 0);
                    } else {
                        layoutParamsWeight.setMargins((int) Utils.convertDpToPixel(11, context), 0, 0, 0);
                    }

                    view.setLayoutParams(layoutParamsWeight);

                    linearLayoutDoubleEntry.addView(view);

                    // A full row gets an 11 dp bottom margin and is attached, and a fresh
                    // container starts the next pair.
                    if (linearLayoutDoubleEntry.getChildCount() == 2) {
                        layoutParamsMatchParent.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(11, context));
                        linearLayoutDoubleEntry.setLayoutParams(layoutParamsMatchParent);

                        layoutContent.addView(linearLayoutDoubleEntry);
                        linearLayoutDoubleEntry = new LinearLayout(context);
                    }
                }
            }
        } else {
            // Odd counts pair all but the last item. For size 5, count is 4: items 0 to 3 form two
            // rows, and item 4 becomes a full-width tile below them.
            int count = deviceList.size() - 1;

            for (int i = 0; i < count; i++) {

                DevicesItem device = deviceList.get(i);

                if (device != null) {
                    View view = populateItemsView(device);

                    // The margin sides are the reverse of the even branch: here the tile opening a
                    // row gets the left margin.
                    if (linearLayoutDoubleEntry.getChildCount() != 0) {
                        layoutParamsWeight.setMargins(0, 0, (int) Utils.convertDpToPixel(11, context), 0);
                    } else {
                        layoutParamsWeight.setMargins((int) Utils.convertDpToPixel(11, context), 0, 0, 0);
                    }

                    view.setLayoutParams(layoutParamsWeight);

                    linearLayoutDoubleEntry.addView(view);

                    if (linearLayoutDoubleEntry.getChildCount() == 2) {
                        layoutParamsMatchParent.setMargins(0, 0, 0, (int) Utils.convertDpToPixel(11, context));
                        linearLayoutDoubleEntry.setLayoutParams(layoutParamsMatchParent);

                        layoutContent.addView(linearLayoutDoubleEntry);
                        linearLayoutDoubleEntry = new LinearLayout(context);
                    }
                }
            }
            View view = populateItemsViewFullWidth(deviceList.get(count));

            // The full-width tile gets an 11 dp left margin and no bottom margin.
            layoutParamsMatchParent.setMargins((int) (Utils.convertDpToPixel(11, context)), 0, 0, 0);

            view.setLayoutParams(layoutParamsMatchParent);

            layoutContent.addView(view);
        }

        // Dimming is applied only after all tiles exist, because arrangeViews walks deviceEntries.
        layoutContent.requestLayout();
        arrangeViews();
    }

    /**
     * Returns fresh zero-width params on each call, unlike the shared weight field. No weight is
     * set on them.
     */
    private LinearLayout.LayoutParams getWeightedParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams getWeightedParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = getWeightedParams();
        params.setMargins(left, top, right, bottom);
        return params;
    }

    /**
     * Recreates the list if it is null, then empties it. The views stay attached until setGridView
     * removes them from layoutContent.
     */
    public void resetViews() {
        if (deviceEntries == null) deviceEntries = new ArrayList<>();
        deviceEntries.clear();
    }


    /**
     * Summary tiles and non-device items return early. For a device, the listener is notified
     * first, then the tile toggles between full opacity and 0.2. Without a listener, nothing
     * changes.
     */
    @Override
    public void onClick(View view) {
        DevicesItem device = (DevicesItem) view.getTag();
        if (device != null && device.getName() != null) {
            if (device.getName().equalsIgnoreCase(LABEL_EIGENVERBRAUCH)
                    || device.getName().equalsIgnoreCase(LABEL_NETZBEZUG)
                    || device.getName().equalsIgnoreCase(LABEL_NETZLIEFERUNG)) {
                return;
            }

            if (!device.isDevice()) {
                return;
            }

            if (itemClickListener != null) {
                itemClickListener.onItemClick((DevicesItem) view.getTag());

                if(view.getAlpha() == 1.0f) {
                    view.setAlpha(.2f);
                } else {
                    view.setAlpha(1.0f);
                }

            }
        }
    }

    /**
     * Returns the live list rather than a copy, or a new empty list when the field is null.
     */
    List<View> getDeviceEntries() {
        return deviceEntries == null ? new ArrayList<>() : deviceEntries;
    }

    /**
     * Receives the tapped tile's DevicesItem. See onClick for when it fires.
     */
    interface ItemClickListener {
        void onItemClick(DevicesItem deviceItem);
    }

    /**
     * Sets each tile to opacity 0.2 if its item is hidden and 1.0 otherwise, and forces summary
     * tiles to 1.0. Because && binds tighter than ||, an item with a null name is treated as a
     * device and checked for hidden. Every tag must be non-null, since getName is called on it.
     */
    private void arrangeViews() {
        for (View view : deviceEntries) {
            DevicesItem item = (DevicesItem) view.getTag();
            if (item.getName() == null || !item.getName().equalsIgnoreCase(LABEL_EIGENVERBRAUCH)
                    && !item.getName().equalsIgnoreCase(LABEL_NETZBEZUG)
                    && !item.getName().equalsIgnoreCase(LABEL_NETZLIEFERUNG)) {
                if (item.isHidden()) {
                    view.setAlpha(.2f);
                } else {
                    view.setAlpha(1.0f);
                }
            } else {
                view.setAlpha(1.0f);
            }
        }
    }
}
