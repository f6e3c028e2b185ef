/*
 * Builds the energy device entries for one segment inside a caller-supplied LinearLayout. When
 * production is available, it lays out two equal-width vertical columns side by side: the
 * production parent over its available child devices, and the consumption ("verbrauch") parent
 * over its own. Otherwise it fills a two-column grid through EnergyDevicesGridAdapterTab2 with
 * every child device of both groups. Each inflated entry carries its model as its tag and is
 * recorded in deviceEntries, which setGridView clears on each call. Taps reach the
 * ItemClickListener through onClick for column entries, and through the adapter's listener for
 * grid entries.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab2;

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
import com.mitevio.smartfox.EnergyModule.adapter.EnergyDevicesGridAdapterTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemParent;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.SegmentsItem;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Acts as the click listener of every entry it inflates, so all entry taps arrive in onClick.
 */
public class EnergyPopulateDevicesTab2 implements View.OnClickListener{

    private Context context;
    /**
     * Every parent and child view inflated since the last setGridView, in the order they were
     * added; grid entries built by the adapter are not included.
     */
    private List<View> deviceEntries;
    private LinearLayout layoutContent;
    public static final String LABEL_NETZLIEFERUNG = "Netzlieferung";
    public static final String LABEL_NETZBEZUG = "Netzbezug";
    public static final String LABEL_EIGENVERBRAUCH = "Eigenverbrauch";
    private ItemClickListener itemClickListener;

    /**
     * Receives taps on parent and child entries; the grid path forwards only child taps to it.
     */
    public interface ItemClickListener
    {
        void onItemClick(DevicesItemParent devicesItemParent);
        void onItemClick(DevicesItemChild devicesItemChild);
        void onSegmentSelected(int index);
    }

    public void setItemClickListener(ItemClickListener listener)
    {
        itemClickListener = listener;
    }

    /**
     * Inflates the view for a child device entry.
     *
     * @param isBottomVisible whether the bottom divider is shown
     */

    private View populateChildView(DevicesItemChild devices, boolean isBottomVisible) {

        // Inflated without a parent; the column LinearLayout that adds it supplies its layout
        // params.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_energy_chart_child, null, false);
        view.findViewById(R.id.div_top);
        view.findViewById(R.id.div_center);
        final View div_bottom = view.findViewById(R.id.div_bottom);
        final ImageView imageBulb = view.findViewById(R.id.imageEnergyChild);
        final TextViewPlus textDeviceName = view.findViewById(R.id.textEnergyChildLabel);
        final TextViewPlus textDevicePower = view.findViewById(R.id.textEnergyChildValue);

        if(!isBottomVisible)
            div_bottom.setVisibility(View.INVISIBLE);
        else
            div_bottom.setVisibility(View.VISIBLE);



        // The tint drawable is set first so the device's color filter is applied over it.
        imageBulb.setImageResource(R.drawable.ic_energy_chart_tint);
        if (devices!=null) {
            textDeviceName.setText(WordUtils.capitalizeFully(devices.getLabel()));
            // The number shows the absolute value, while the unit helper receives the signed
            // value, so the sign can still affect the unit text.
            textDevicePower.setText(Utils.formattedValueWithoutUnit(Math.abs(devices.getValue())));
            textDevicePower.setUnit(Utils.formattedUnit(context,devices.getValue(),devices.getUnit()));
            // A non-empty color must be a string that Color.parseColor accepts, such as "#RRGGBB";
            // any other text makes it throw IllegalArgumentException.
            if(devices.getColor() != null && !devices.getColor().isEmpty())
                imageBulb.setColorFilter(Color.parseColor(devices.getColor()), PorterDuff.Mode.SRC_ATOP);

            // A hidden child device dims its icon and texts to 0.2 alpha, and the entry stays
            // clickable.
            if (devices.isHidden()) {
                textDeviceName.setAlpha(0.2f);
                textDevicePower.setAlpha(0.2f);
                imageBulb.setAlpha(0.2f);
            } else {
                textDeviceName.setAlpha(1f);
                textDevicePower.setAlpha(1f);
                imageBulb.setAlpha(1f);
            }
        }else {
            // A null device keeps its place in the column but is invisible; its null tag makes
            // onClick ignore it.
            view.setVisibility(View.INVISIBLE);
        }

        view.setTag(devices);
        view.setOnClickListener(this);
        deviceEntries.add(view);
        return view;
    }

    private View populateParentView(DevicesItemParent devices) {

        final View view = LayoutInflater.from(context).inflate(R.layout.item_energy_chart_parent, null, false);
        final ImageView imageBulb = view.findViewById(R.id.imageEnergyChild);
        final TextViewPlus textDeviceName = view.findViewById(R.id.textEnergyChildLabel);
        final TextViewPlus textDevicePower = view.findViewById(R.id.textEnergyChildValue);

        imageBulb.setImageResource(R.drawable.ic_energy_chart_tint);
        if (devices != null) {
            textDeviceName.setText(WordUtils.capitalizeFully(devices.getLabel()));
            textDevicePower.setText(Utils.formattedValueWithoutUnit(Math.abs(devices.getValue())));
            textDevicePower.setUnit(Utils.formattedUnit(context,devices.getValue(),devices.getUnit()));
            if(devices.getColor() != null && !devices.getColor().isEmpty())
                imageBulb.setColorFilter(Color.parseColor(devices.getColor()),
                        PorterDuff.Mode.SRC_ATOP);


            // Unlike a child, a hidden parent dims its whole view at once.
            if (devices.isHidden()) {
                view.setAlpha(0.2f);
            } else {
                view.setAlpha(1f);
            }
        }
        view.setTag(devices);
        view.setOnClickListener(this);
        deviceEntries.add(view);
        return view;
    }

    /**
     * The layout is owned by the caller; this class removes its children and refills them on each
     * setGridView call.
     */
    public EnergyPopulateDevicesTab2(Context context, LinearLayout layoutContent) {
        this.context = context;
        deviceEntries = new ArrayList<>();
        this.layoutContent = layoutContent;
    }


    /**
     * populate device views and add it into grid view
     */

    public void setGridView(SegmentsItem segment) {
        // A null segment leaves the layout and deviceEntries untouched.
        if (segment!= null) {
            layoutContent.removeAllViews();
            resetViews();

            // The availability check reads production, verbrauch and the first two devices of each
            // without null checks, so these must exist. The layout is already cleared at this
            // point, so a segment with nothing available leaves it empty.
            if (!(segment.getProduction().isAvailable() || segment.getVerbrauch().isAvailable() ||
                    segment.getProduction().getDevices().get(0).isAvailable() ||
                    segment.getProduction().getDevices().get(1).isAvailable() ||
                    segment.getVerbrauch().getDevices().get(0).isAvailable() ||
                    segment.getVerbrauch().getDevices().get(1).isAvailable()))

                return;

            if( segment.getProduction() != null && segment.getProduction().isAvailable())
            {
                // Two children with width 0 and weight 1 each split the horizontal row into equal
                // halves.
                layoutContent.setOrientation(LinearLayout.HORIZONTAL);
                View v1 = populateParentView(segment.getProduction());
                View v2 = populateParentView(segment.getVerbrauch());
                LinearLayout layout1 = new LinearLayout(context);
                layout1.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1.0f;
                layout1.setGravity(Gravity.CENTER_HORIZONTAL);
                layout1.setLayoutParams(layoutParams);
                layout1.addView(v1);
                for(int i=0; i< segment.getProduction().getDevices().size(); i++)
                {
                    final DevicesItemChild item = segment.getProduction().getDevices().get(i);
                    if(item!= null && item.isAvailable())
                    {
                        // Only the entry at the last index of the list hides its bottom divider.
                        // For example, with three devices, indexes 0 and 1 keep the divider and
                        // index 2 hides it. If the last device is skipped as unavailable, the
                        // entry before it keeps its divider.
                        layout1.addView(populateChildView(item,
                                !(i == segment.getProduction().getDevices().size()-1)));
                    }
                }
                LinearLayout layout2 = new LinearLayout(context);
                layout2.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.weight = 1.0f;
                layout2.setGravity(Gravity.CENTER_HORIZONTAL);
                layout2.setLayoutParams(layoutParams2);
                layout2.addView(v2);
                for(int i=0; i< segment.getVerbrauch().getDevices().size(); i++)
                {
                    final DevicesItemChild item = segment.getVerbrauch().getDevices().get(i);
                    if(item!= null && item.isAvailable())
                    {
                        layout2.addView(populateChildView(item,
                                !(i == segment.getVerbrauch().getDevices().size()-1)));
                    }
                }
                layoutContent.addView(layout1);
                layoutContent.addView(layout2);
                layoutContent.requestLayout();
                arrangeViews();
            }else{
                // When production is not available, all child devices go into a grid instead of
                // columns.
                setGridViewChilds(segment);
            }

        }
    }

    private void setGridViewChilds(SegmentsItem segment){

        layoutContent.setOrientation(LinearLayout.VERTICAL);
        final ExpandableHeightGridView gridViewDevices = new ExpandableHeightGridView(context);

        gridViewDevices.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Two stretched columns with scrolling off; the expandable grid is expected to grow to its
        // full height inside the surrounding layout.
        gridViewDevices.setNumColumns(2);
        gridViewDevices.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridViewDevices.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridViewDevices.setVerticalScrollBarEnabled(false);
        layoutContent.addView(gridViewDevices);

        // Populate all devices items from response
        List<DevicesItemChild> devicesItem = new ArrayList<>();
        // Production devices come first, then consumption devices, and that is the order the
        // adapter receives; none are filtered by availability here.
        if(segment.getProduction()!=null && segment.getProduction().getDevices() != null)
            devicesItem.addAll(segment.getProduction().getDevices());
        if(segment.getVerbrauch()!=null && segment.getVerbrauch().getDevices() != null)
            devicesItem.addAll(segment.getVerbrauch().getDevices());

        EnergyDevicesGridAdapterTab2 gridAdapter = new EnergyDevicesGridAdapterTab2(context, devicesItem);
        gridAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(DevicesItemParent devicesItemParent) {

            }

            @Override
            public void onItemClick(DevicesItemChild devicesItemChild) {
                if(itemClickListener!=null)
                    itemClickListener.onItemClick(devicesItemChild);
            }

            @Override
            public void onSegmentSelected(int index) {
            }
        });
        gridViewDevices.setAdapter(gridAdapter);
    }

    private LinearLayout.LayoutParams getWeightedParams() {
        // A width of 0 leaves width to a LinearLayout weight, which these params leave at its
        // default.
        return new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams getWeightedParams(int left, int top,
                                                        int right, int bottom) {
        final LinearLayout.LayoutParams params = getWeightedParams();
        // The margins are passed straight to setMargins, which takes pixels.
        params.setMargins(left, top, right, bottom);
        return params;
    }

    private void resetViews() {
        if (deviceEntries == null)
            deviceEntries = new ArrayList<>();
        // Clears only the record; the views themselves are removed from layoutContent separately,
        // in setGridView.
        deviceEntries.clear();
    }

    @Override
    public void onClick(View v) {
        // instanceof is false for a null tag, so null-tagged entries fall through both branches
        // and nothing is reported.
        if(v.getTag() instanceof DevicesItemParent)
        {
            DevicesItemParent label = (DevicesItemParent) v.getTag();
            // Entries whose label is null or empty are ignored even when a listener is set.
            if(label == null || label.getLabel() == null || label.getLabel().isEmpty())
                return;

            if(itemClickListener!=null)
                itemClickListener.onItemClick((DevicesItemParent) v.getTag());
        }
        else
        {
            if(v.getTag() instanceof DevicesItemChild)
            {
                DevicesItemChild label = (DevicesItemChild) v.getTag();
                if(label == null || label.getLabel() == null || label.getLabel().isEmpty())
                    return;

                if(itemClickListener!=null)
                    itemClickListener.onItemClick((DevicesItemChild) v.getTag());
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so later setGridView calls change what a caller
     * holds.
     */
    List<View> getDeviceEntries() {
        if (deviceEntries == null)
            return new ArrayList<>();
        else
            return deviceEntries;
    }

    private void arrangeViews() {
    }

}
