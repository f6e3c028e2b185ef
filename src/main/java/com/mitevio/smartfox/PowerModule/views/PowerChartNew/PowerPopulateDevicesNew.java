/*
 * Builds a two-column grid of device tiles inside the given container from a list of DevicesItem,
 * keeping only filled items and putting the last one alone in its row when the count is odd. Each
 * tile carries its item as the view tag and sends clicks to onClick. onClick sets the tile's alpha
 * from the item's hidden flag and then passes the item to the registered ItemClickListener.
 * setGridView first clears the container and the tracked tile list, builds the rows, and finally
 * calls arrangeViews to set each tile's alpha from its item.
 */
package com.mitevio.smartfox.PowerModule.views.PowerChartNew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.PowerModule.model.DevicesItem;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.List;

public class PowerPopulateDevicesNew
    implements View.OnClickListener
{

    private Context context;
    private LinearLayout.LayoutParams layoutParamsMatchParent;
    private LinearLayout.LayoutParams layoutParamsWeight;
    private LinearLayout layoutContent;
    private ItemClickListener itemClickListener;
    /**
     * Every tile built since the last resetViews, in build order; arrangeViews walks it to apply
     * the hidden-state alpha.
     */
    private List<View> deviceEntries;


    PowerPopulateDevicesNew(final Context context, final LinearLayout layoutContent) {
        // A width of 0 with weight 1 lets the tiles in a row split the width equally.
        this.layoutParamsMatchParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.layoutParamsWeight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.layoutParamsWeight.weight = 1.0f;
        this.deviceEntries = new ArrayList<>();
        this.layoutContent = layoutContent;
    }

    public void setItemClickListener(final ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    private View populateItemsView(final DevicesItem item) {
        // Inflated with no parent, so the layout's own root params are dropped and the caller must
        // set params before adding the tile.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_energy_device, null, false);
        final TextViewPlus textLabel = view.findViewById(R.id.textChartItemLabel);
        final TextViewPlus textValue = view.findViewById(R.id.textChartItemValue);
        final View divider = view.findViewById(R.id.divider);
        if (item != null) {
            textLabel.setText(item.getName());
            // The shown number is the absolute value, while the signed total still goes to
            // formattedUnit.
            textValue.setText(Utils.formattedValueWithoutUnit(Math.abs(item.getTotalValue())));
            textValue.setUnit(Utils.formattedUnit(this.context, item.getTotalValue(), item.getUnit()));
            if (item.getColor() != null && !item.getColor().isEmpty()) {
                // Color.parseColor takes forms such as #RRGGBB; a null or empty colour leaves the
                // layout's default divider background.
                divider.setBackgroundColor(Color.parseColor(item.getColor()));
            }
        }
        // The tag is what onClick and arrangeViews read back to find the item.
        view.setTag(item);
        view.setOnClickListener(this);
        this.deviceEntries.add(view);
        return view;
    }

    /**
     * Same as populateItemsView, but inflates the full-width layout used for the odd last tile.
     */
    private View populateItemsViewFullWidth(final DevicesItem item) {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.item_energy_device_full_width, null, false);
        final TextViewPlus textLabel = view.findViewById(R.id.textChartItemLabel);
        final TextViewPlus textValue = view.findViewById(R.id.textChartItemValue);
        final View divider = view.findViewById(R.id.divider);
        if (item != null) {
            textLabel.setText(item.getName());
            textValue.setText(Utils.formattedValueWithoutUnit(Math.abs(item.getTotalValue())));
            textValue.setUnit(Utils.formattedUnit(this.context, item.getTotalValue(), item.getUnit()));
            if (item.getColor() != null && !item.getColor().isEmpty()) {
                divider.setBackgroundColor(Color.parseColor(item.getColor()));
            }
        }
        view.setTag(item);
        view.setOnClickListener(this);
        this.deviceEntries.add(view);
        return view;
    }

    public void setGridView(final List<DevicesItem> list) {
        // Both the container and the tracked list are cleared, so repeated calls rebuild from
        // scratch rather than appending.
        this.layoutContent.removeAllViews();
        this.resetViews();
        final List<DevicesItem> devicesOnly = this.getDevicesOnly(list);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(this.layoutParamsMatchParent);
        // An even count fills rows of two exactly; with 0 items the loop never runs and nothing is
        // added.
        if (devicesOnly.size() % 2 == 0) {
            for (int i = 0; i < devicesOnly.size(); ++i) {
                final DevicesItem item = devicesOnly.get(i);
                if (item != null) {
                    final View itemView = this.populateItemsView(item);
                    if (linearLayout.getChildCount() == 0) {
                        // Which side gets the 11dp gap depends on whether the tile opens the row
                        // (right side) or follows one (left side).
                        this.layoutParamsWeight.setMargins(0, 0, (int)Utils.convertDpToPixel(11.0f, this.context), 0);
                    }
                    else {
                        this.layoutParamsWeight.setMargins((int)Utils.convertDpToPixel(11.0f, this.context), 0, 0, 0);
                    }
                    itemView.setLayoutParams(this.layoutParamsWeight);
                    linearLayout.addView(itemView);
                    // A row goes into the container only once it holds two tiles; then a fresh row
                    // is started for the next pair.
                    if (linearLayout.getChildCount() == 2) {
                        this.layoutParamsMatchParent.setMargins(0, 0, 0, (int)Utils.convertDpToPixel(11.0f, this.context));
                        linearLayout.setLayoutParams(this.layoutParamsMatchParent);
                        this.layoutContent.addView(linearLayout);
                        linearLayout = new LinearLayout(this.context);
                    }
                }
            }
        }
        else {
            // all but the last item go in pairs; the last one gets its own full-width row
            final int lastIndex = devicesOnly.size() - 1;
            // With 5 items lastIndex is 4, so items 0 to 3 form two rows and item 4 is handled
            // below; with 1 item the loop does not run.
            for (int j = 0; j < lastIndex; ++j) {
                final DevicesItem item = devicesOnly.get(j);
                if (item != null) {
                    final View itemView = this.populateItemsView(item);
                    if (linearLayout.getChildCount() == 0) {
                        this.layoutParamsWeight.setMargins(0, 0, (int)Utils.convertDpToPixel(11.0f, this.context), 0);
                    }
                    else {
                        this.layoutParamsWeight.setMargins((int)Utils.convertDpToPixel(11.0f, this.context), 0, 0, 0);
                    }
                    itemView.setLayoutParams(this.layoutParamsWeight);
                    linearLayout.addView(itemView);
                    if (linearLayout.getChildCount() == 2) {
                        this.layoutParamsMatchParent.setMargins(0, 0, 0, (int)Utils.convertDpToPixel(11.0f, this.context));
                        linearLayout.setLayoutParams(this.layoutParamsMatchParent);
                        this.layoutContent.addView(linearLayout);
                        linearLayout = new LinearLayout(this.context);
                    }
                }
            }
            final View fullWidthView = this.populateItemsViewFullWidth(devicesOnly.get(lastIndex));
            // A fresh params object with weight 1 lets the single tile fill its row.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            layoutParams.setMargins((int)Utils.convertDpToPixel(11.0f, this.context), 0, 0, 0);
            final LinearLayout lastRow = new LinearLayout(this.context);
            fullWidthView.setLayoutParams(layoutParams);
            lastRow.addView(fullWidthView);
            this.layoutContent.addView(lastRow);
        }
        this.layoutContent.requestLayout();
        // Runs after all tiles exist, so every tracked tile gets its alpha from its item's hidden
        // flag.
        this.arrangeViews();
    }

    private LinearLayout.LayoutParams getWeightedParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only forgets the tracked tiles; the views themselves stay wherever they were added.
     */
    public void resetViews() {
        if (this.deviceEntries == null) {
            this.deviceEntries = new ArrayList<>();
        }
        this.deviceEntries.clear();
    }

    @Override
    public void onClick(final View view) {
        final DevicesItem item = (DevicesItem)view.getTag();
        if (item == null) {
            return;
        }
        // The alpha is the inverse of the current flag: a hidden item's tile is shown at full
        // opacity, a visible one's is dimmed to 0.2.
        if (item.isHidden()) {
            view.setAlpha(1.0f);
        }
        else {
            view.setAlpha(0.2f);
        }
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(item);
        }
    }

    /**
     * Returns a new list in the input order, keeping only items whose isFilled is true; the input
     * list is left unchanged.
     */
    private List<DevicesItem> getDevicesOnly(final List<DevicesItem> list) {
        final ArrayList<DevicesItem> devicesOnly = new ArrayList<>();
        for (final DevicesItem devicesItem : list) {
            if (devicesItem.isFilled()) {
                devicesOnly.add(devicesItem);
            }
        }
        return devicesOnly;
    }

    private void arrangeViews() {
        for (final View view : this.deviceEntries) {
            // Tracked tiles come from filtered items, which cannot be null after isFilled was
            // called on them, so the tag is an item here.
            if (((DevicesItem)view.getTag()).isHidden()) {
                view.setAlpha(0.2f);
            }
            else {
                view.setAlpha(1.0f);
            }
        }
    }
    /**
     * Receives the tapped tile's item after onClick has already changed the tile's alpha.
     */
    public interface ItemClickListener
    {
        void onItemClick(final DevicesItem item);
    }
}
