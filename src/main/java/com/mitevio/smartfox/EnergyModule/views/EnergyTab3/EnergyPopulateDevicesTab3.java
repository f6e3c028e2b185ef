/*
 * Builds the device breakdown for one segment inside a given LinearLayout and sends taps back
 * through ItemClickListener. setGridView clears the container on each call and then picks a
 * layout. With an available Verbrauch, a parent row takes 40% of the width beside a vertical
 * column of device rows at 60%. Otherwise the device list goes to a two-column grid adapter. Rows
 * built here carry their model item as tag and share this object's onClick, and the listener field
 * is read at tap time, so a listener set later still receives taps.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.ExpandableHeightGridView;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.EnergyModule.adapter.EnergyDevicesGridAdapterTab3;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.SegmentsItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.Verbrauch;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class EnergyPopulateDevicesTab3 implements View.OnClickListener {

    private Context context;
    /**
     * Rows made by the two populate methods for the current segment, in creation order.
     * setGridView clears it on every call, and it stays empty in grid mode because the adapter
     * builds those cells.
     */
    private List<View> deviceEntries;
    private LinearLayout layoutContent;

    private ItemClickListener itemClickListener;

    /**
     * Tap callbacks for a device row or a Verbrauch row; no code in this class calls
     * onSegmentSelected.
     */
    public interface ItemClickListener {

        void onItemClick(final DevicesItem devicesItem);

        void onItemClick(final Verbrauch verbrauch);

        void onSegmentSelected(final int position);
    }

    public EnergyPopulateDevicesTab3(final Context context, final LinearLayout layoutContent) {
        this.context = context;
        this.deviceEntries = new ArrayList<>();
        this.layoutContent = layoutContent;
    }

    public void setItemClickListener(final ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * index is the row's position among shown rows, not in the full list: index 0 hides the top
     * connector and shows the center-left one, and later rows do the opposite. A null item still
     * yields a row, invisible and tagged null, so it holds its space; onClick ignores it because a
     * null tag matches neither type.
     */
    private View populateChildView(final DevicesItem item, final boolean hasBottomLine, final int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_energy_chart_child_tab3, null, false);

        final View divTop = view.findViewById(R.id.div_top);
        final View divCenter = view.findViewById(R.id.div_center_left);
        view.findViewById(R.id.div_center_right);
        final View divBottom = view.findViewById(R.id.div_bottom);
        final ImageView imageView = view.findViewById(R.id.imageEnergyChild);
        final TextViewPlus textViewLabel = view.findViewById(R.id.textEnergyChildLabel);
        final TextViewPlus textViewValue = view.findViewById(R.id.textEnergyChildValue);

        if (index == 0) {
            divTop.setVisibility(View.GONE);
            divCenter.setVisibility(View.VISIBLE);
        } else {
            divTop.setVisibility(View.VISIBLE);
            divCenter.setVisibility(View.INVISIBLE);
        }

        if (!hasBottomLine) {
            divBottom.setVisibility(View.INVISIBLE);
        } else {
            divBottom.setVisibility(View.VISIBLE);
        }

        imageView.setImageResource(R.drawable.ic_energy_chart_tint);
        if (item != null) {
            textViewLabel.setText(WordUtils.capitalizeFully(item.getLabel()));
            // The text shows the magnitude while the unit helper gets the signed value, so -1.5
            // displays as 1.5 with the unit formattedUnit picks for the negative value.
            textViewValue.setText(Utils.formattedValueWithoutUnit(Math.abs(item.getValue())));
            textViewValue.setUnit(Utils.formattedUnit(context, item.getValue(), item.getUnit()));

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse; with
            // no color the icon stays unfiltered.
            if (item.getColor() != null && !item.getColor().isEmpty()) {
                imageView.setColorFilter(Color.parseColor(item.getColor()), PorterDuff.Mode.SRC_ATOP);
            }

            // Only the icon and texts are dimmed to 20%, not the row, so the connector lines keep
            // full opacity.
            if (item.isHidden()) {
                textViewLabel.setAlpha(0.2f);
                textViewValue.setAlpha(0.2f);
                imageView.setAlpha(0.2f);
            } else {
                textViewLabel.setAlpha(1f);
                textViewValue.setAlpha(1f);
                imageView.setAlpha(1f);
            }
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        view.setTag(item);
        view.setOnClickListener(this);
        deviceEntries.add(view);

        return view;
    }

    /**
     * Unlike device rows, hiding dims the whole view, and a null verbrauch leaves the row visible
     * with its inflated default texts.
     */
    private View populateParentView(final Verbrauch verbrauch) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_energy_chart_parent, null, false);

        ImageView imageView = view.findViewById(R.id.imageEnergyChild);
        TextViewPlus textViewLabel = view.findViewById(R.id.textEnergyChildLabel);
        TextViewPlus textViewValue = view.findViewById(R.id.textEnergyChildValue);

        imageView.setImageResource(R.drawable.ic_energy_chart_tint);
        if (verbrauch != null) {
            textViewLabel.setText(WordUtils.capitalizeFully(verbrauch.getLabel()));
            textViewValue.setText(Utils.formattedValueWithoutUnit(Math.abs(verbrauch.getValue())));
            textViewValue.setUnit(Utils.formattedUnit(context, verbrauch.getValue(), verbrauch.getUnit()));

            if (verbrauch.getColor() != null && !verbrauch.getColor().isEmpty()) {
                imageView.setColorFilter(Color.parseColor(verbrauch.getColor()), PorterDuff.Mode.SRC_ATOP);
            }

            if (verbrauch.isHidden()) {
                view.setAlpha(0.2f);
            } else {
                view.setAlpha(1f);
            }
        }

        view.setTag(verbrauch);
        view.setOnClickListener(this);
        deviceEntries.add(view);

        return view;
    }

    public void setGridView(final SegmentsItem item) {
        // A null segment returns before clearing, so the old content stays; an unavailable one
        // returns after clearing, leaving the container empty.
        if (item == null) return;

        layoutContent.removeAllViews();
        resetViews();
        System.gc();

        if (!item.isAvailable()) return;

        if (item.getVerbrauch() != null && item.getVerbrauch().isAvailable()) {

            // entferne das gridview & setze die neuen views mit linearlayout in den content
            layoutContent.setOrientation(LinearLayout.HORIZONTAL);
            // Zero widths plus weights 0.4 and 0.6 out of a sum of 1 split the width 40/60.
            layoutContent.setWeightSum(1);

            final View parentView = populateParentView(item.getVerbrauch());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 0.4f;
            parentView.setLayoutParams(params);

            final LinearLayout layoutChild = new LinearLayout(context);
            layoutChild.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsChild.weight = 0.6f;

            layoutChild.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutChild.setLayoutParams(layoutParamsChild);

            // index counts only added rows, so for devices [unavailable, A, B] row A gets index 0.
            // hasBottom uses i in the full list, so it is false only for the device at the last
            // list position; if that device is unavailable, the last shown row keeps its bottom
            // line.
            int index = 0;
            for(int i = 0; i < item.getDevices().size(); i++) {
                final DevicesItem devicesItem = item.getDevices().get(i);
                if (devicesItem.isAvailable()) {
                    boolean hasBottom = i != item.getDevices().size() - 1;
                    layoutChild.addView(populateChildView(devicesItem, hasBottom, index));
                    index++;
                }
            }

            layoutContent.addView(parentView);
            layoutContent.addView(layoutChild);
            layoutContent.requestLayout();
        } else {
            setGridViewChilds(item);
        }
    }

    private void setGridViewChilds(final SegmentsItem item) {
        layoutContent.setOrientation(LinearLayout.VERTICAL);

        final ExpandableHeightGridView expandableHeightGridView = new ExpandableHeightGridView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        expandableHeightGridView.setLayoutParams(params);
        expandableHeightGridView.setNumColumns(2); // Anzahl der columns im grid
        expandableHeightGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); // stretched die column auf gleiche größe!
        expandableHeightGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        expandableHeightGridView.setVerticalScrollBarEnabled(false);
        layoutContent.addView(expandableHeightGridView);

        // A new list over the same item objects, so changes to items are shared with the segment.
        final ArrayList<DevicesItem> devices = new ArrayList<>(item.getDevices());

        // set adapter
        EnergyDevicesGridAdapterTab3 adapter = new EnergyDevicesGridAdapterTab3(context, devices);
        // Only device taps are forwarded; Verbrauch and segment callbacks do nothing in grid mode.
        adapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(DevicesItem devicesItem) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(devicesItem);
                }
            }

            @Override
            public void onItemClick(Verbrauch verbrauch) {
                // nothing to do here!
            }

            @Override
            public void onSegmentSelected(int position) {
                // nothing to do here!
            }
        });
        expandableHeightGridView.setAdapter(adapter);
    }

    private void resetViews() {
        if (deviceEntries == null) {
            deviceEntries = new ArrayList<>();
        }
        deviceEntries.clear();
    }

    @Override
    public void onClick(final View view) {
        // Dispatch goes by tag type, and an item with a null or empty label is ignored, which
        // covers the placeholder devices EnergyResponseMap creates with an empty label.
        if (view.getTag() instanceof Verbrauch) {
            final Verbrauch verbrauch = (Verbrauch) view.getTag();
            if (verbrauch == null || verbrauch.getLabel() == null || verbrauch.getLabel().isEmpty()) return;
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Verbrauch) view.getTag());
            }
        } else if (view.getTag() instanceof DevicesItem) {
            final DevicesItem devicesItem = (DevicesItem) view.getTag();
            if (devicesItem == null || devicesItem.getLabel() == null || devicesItem.getLabel().isEmpty()) return;
            if (itemClickListener != null) {
                itemClickListener.onItemClick((DevicesItem) view.getTag());
            }
        }
    }

    /**
     * Returns the live list, not a copy, so its contents change on the next setGridView.
     */
    List<View> getDeviceEntries() {
        if (deviceEntries == null) {
            return new ArrayList<>();
        }
        return deviceEntries;
    }
}
