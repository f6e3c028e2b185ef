/*
 * Builds dashboard tile views from DashboardDataItem objects and sends taps on each tile's edit,
 * delete and resize icons to a single OnEntryItemClickListener. Each populate method inflates a
 * layout and fills it from the item: value text, name, icon and divider color. It then stores the
 * item as a tag on the tile and on its icons, and appends the tile to dashboardViews, which
 * callers read back through getDashboardViews. Click handlers take the item from the tapped icon's
 * tag and read the listener field at tap time, so setOnEntryItemClickListener works whether it is
 * called before or after tiles are built. resetViews empties the collected list before a rebuild.
 */
package com.mitevio.smartfox.DashboardModule.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.DragLinearLayout;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DashboardModule.listeners.OnEntryItemClickListener;
import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardPopulateEntries {

    private Context context;
    /**
     * Every view returned by a populate method is appended here in call order, and only resetViews
     * empties it.
     */
    List<View> dashboardViews;

    /**
     * Read when a tap happens, not when a tile is built; while it is null, taps on any tile
     * produce no callback.
     */
    OnEntryItemClickListener onEntryItemClickListener;

    /**
     * Static, so one params object is shared by every instance; it describes a child that spans
     * the parent's width and wraps its height.
     */
    public static final LinearLayout.LayoutParams layoutParamsMatchParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * A zero width plus a weight lets a horizontal LinearLayout size the child from its weight;
     * two children with weight 1 each get half of the free width.
     */
    public static final LinearLayout.LayoutParams layoutParamsWeight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

    public DashboardPopulateEntries(Context context) {
        this.context = context;
        // This writes to the static shared object, so each construction sets the same value 1 on
        // an instance that all users of this class see.
        layoutParamsWeight.weight = 1;

        dashboardViews = new ArrayList<>();
    }

    public void setOnEntryItemClickListener(OnEntryItemClickListener onEntryItemClickListener) {
        this.onEntryItemClickListener = onEntryItemClickListener;
    }

    /**
     * Inflates header_dashboard with a null parent, so the returned view is not attached and the
     * root's XML layout params are not applied; the caller must add it to a container.
     */
    public View populateFullWidthView(DashboardDataItem dashboardItem) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.header_dashboard,
                null, false);

        TextViewPlus text1 = view.findViewById(R.id.textValue1);
        TextViewPlus text2 = view.findViewById(R.id.textValue2);
        LinearLayout layoutEdit = view.findViewById(R.id.layoutEdit);
        LinearLayout layoutOrder = view.findViewById(R.id.layoutMove);
        View divider = view.findViewById(R.id.divider);
        ImageView imageDashboard = view.findViewById(R.id.imageDashboard);
        ImageView imageEdit = view.findViewById(R.id.imageEdit);
        ImageView imageDelete = view.findViewById(R.id.imageDelete);
        ImageView imageMove = view.findViewById(R.id.imageMove);
        ImageView imageResize = view.findViewById(R.id.imageResize);

        // A null item leaves the inflated defaults showing, but the view is still tagged with
        // null, listed and returned.
        if (dashboardItem != null) {
            text1.setText(Utils.formattedDashboardValue(context,
                    dashboardItem.getValue(),
                    dashboardItem.getUnit()));

            text2.setText(dashboardItem.getName());

            imageDashboard.setImageResource(getImageResourceForDashboardItem(dashboardItem.getCode()));

            // The divider keeps its layout color when the item's color is null or empty; otherwise
            // Color.parseColor is used, which accepts strings like "#FF0000" and throws
            // IllegalArgumentException for text it cannot parse.
            if ((dashboardItem.getColor() != null) && (!dashboardItem.getColor().isEmpty())) {
                divider.setBackgroundColor(Color.parseColor(dashboardItem.getColor()));
            }
        }
        // The same item object goes on the tile and on each icon, so a handler can find the item
        // from whichever view was tapped.
        view.setTag(dashboardItem);
        imageEdit.setTag(dashboardItem);
        imageDelete.setTag(dashboardItem);
        imageMove.setTag(dashboardItem);
        imageResize.setTag(dashboardItem);

        // The handler re-reads the tag instead of capturing dashboardItem, so a tile built from a
        // null item gives no callback because the tag check fails.
        imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getTag() != null ) && (v.getTag() instanceof DashboardDataItem)) {
                    DashboardDataItem dashboardItem = (DashboardDataItem) v.getTag();
                    if (onEntryItemClickListener != null) {
                        onEntryItemClickListener.onEntryEditClick(dashboardItem);
                    }
                }
            }
        });

        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getTag() != null ) && (v.getTag() instanceof DashboardDataItem)) {
                    DashboardDataItem dashboardItem = (DashboardDataItem) v.getTag();
                    if (onEntryItemClickListener != null) {
                        onEntryItemClickListener.onEntryDeleteClick(dashboardItem);
                    }
                }
            }
        });

        // Every resize callback from this class passes 0 as its second argument.
        imageResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getTag() != null ) && (v.getTag() instanceof DashboardDataItem)) {
                    DashboardDataItem dashboardItem = (DashboardDataItem) v.getTag();
                    if (onEntryItemClickListener != null) {
                        onEntryItemClickListener.onEntryResizeClick(dashboardItem, 0);
                    }
                }
            }
        });

        // Recorded before returning, so calling this twice for the same item lists two separate
        // tiles.
        dashboardViews.add(view);
        return view;
    }


    /**
     * Same steps as populateFullWidthView except for the inflated layout, item_dashboard; in both
     * methods the move icon gets a tag but no click handler.
     */
    public View populateItemsView(DashboardDataItem dashboardItem) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_dashboard,
                null, false);

        TextViewPlus text1 = view.findViewById(R.id.textValue1);
        TextViewPlus text2 = view.findViewById(R.id.textValue2);
        LinearLayout layoutEdit = view.findViewById(R.id.layoutEdit);
        LinearLayout layoutOrder = view.findViewById(R.id.layoutMove);
        View divider = view.findViewById(R.id.divider);
        ImageView imageDashboard = view.findViewById(R.id.imageDashboard);
        ImageView imageEdit = view.findViewById(R.id.imageEdit);
        ImageView imageDelete = view.findViewById(R.id.imageDelete);
        ImageView imageMove = view.findViewById(R.id.imageMove);
        ImageView imageResize = view.findViewById(R.id.imageResize);

        if (dashboardItem != null) {
            text1.setText(Utils.formattedDashboardValue(context,
                    dashboardItem.getValue(),
                    dashboardItem.getUnit()));

            text2.setText(dashboardItem.getName());

            imageDashboard.setImageResource(getImageResourceForDashboardItem(dashboardItem.getCode()));

            if ((dashboardItem.getColor() != null) && (!dashboardItem.getColor().isEmpty())) {
                divider.setBackgroundColor(Color.parseColor(dashboardItem.getColor()));
            }
        }
        view.setTag(dashboardItem);
        imageEdit.setTag(dashboardItem);
        imageDelete.setTag(dashboardItem);
        imageMove.setTag(dashboardItem);
        imageResize.setTag(dashboardItem);

        imageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getTag() != null ) && (v.getTag() instanceof DashboardDataItem)) {
                    DashboardDataItem dashboardItem = (DashboardDataItem) v.getTag();
                    if (onEntryItemClickListener != null) {
                        onEntryItemClickListener.onEntryEditClick(dashboardItem);
                    }
                }
            }
        });

        imageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getTag() != null ) && (v.getTag() instanceof DashboardDataItem)) {
                    DashboardDataItem dashboardItem = (DashboardDataItem) v.getTag();
                    if (onEntryItemClickListener != null) {
                        onEntryItemClickListener.onEntryDeleteClick(dashboardItem);
                    }
                }
            }
        });

        imageResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((v.getTag() != null ) && (v.getTag() instanceof DashboardDataItem)) {
                    DashboardDataItem dashboardItem = (DashboardDataItem) v.getTag();
                    if (onEntryItemClickListener != null) {
                        onEntryItemClickListener.onEntryResizeClick(dashboardItem, 0);
                    }
                }
            }
        });

        dashboardViews.add(view);
        return view;
    }

    /**
     * Handler shared by the half-width slots. Because one instance serves every icon, it chooses
     * the action from the tapped view's id. A missing tag, a tag that is not a DashboardDataItem,
     * or a null listener ends the tap with no callback.
     */
    View.OnClickListener onClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((v.getTag() == null ) || (!(v.getTag() instanceof DashboardDataItem))) {
                return;
            }

            if (onEntryItemClickListener == null) {
                return;
            }
            DashboardDataItem item = (DashboardDataItem) v.getTag();

            switch (v.getId()) {
                case R.id.imageEdit:
                    onEntryItemClickListener.onEntryEditClick(item);
                    break;

                case R.id.imageDelete:
                    onEntryItemClickListener.onEntryDeleteClick(item);
                    break;

                // Move taps end here with no callback.
                case R.id.imageMove:
                    break;

                case R.id.imageResize:
                    onEntryItemClickListener.onEntryResizeClick(item, 0);
                    break;

            }

        }
    };

    /**
     * Places one or two items side by side in a single row; the first slot is always populated,
     * even when dashboardItem1 is null.
     */
    public View populateHalfWidthView(DashboardDataItem dashboardItem1,
                                   DashboardDataItem dashboardItem2) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_dashboard_half_width,
        null, false);

        DragLinearLayout item1 = view.findViewById(R.id.item1);
        DragLinearLayout item2 = view.findViewById(R.id.item2);

        populateSingleItem(item1, dashboardItem1);
        // The second slot is filled only when the second item exists and its size differs from
        // SIZE_FULL. For example, a null second item, or one sized SIZE_FULL, makes the slot
        // INVISIBLE, which unlike GONE still takes up its layout space.
        if ((dashboardItem2 != null) && (!dashboardItem2.getSize().equals(DashboardDataItem.SIZE_FULL))) {
            populateSingleItem(item2, dashboardItem2);
        } else {
            item2.setVisibility(View.INVISIBLE);
        }

        // One list entry per row, not per item, so a row holding two items adds a single view.
        dashboardViews.add(view);
        return view;
    }

    /**
     * Fills one slot of a half-width row. Lookups are scoped to parent, so both slots can use the
     * same child ids without clashing.
     */
    private void populateSingleItem(LinearLayout parent, DashboardDataItem dashboardItem) {

        TextViewPlus text1 = parent.findViewById(R.id.textValue1);
        TextViewPlus text2 = parent.findViewById(R.id.textValue2);
        LinearLayout layoutEdit = parent.findViewById(R.id.layoutEdit);
        LinearLayout layoutOrder = parent.findViewById(R.id.layoutMove);
        View divider = parent.findViewById(R.id.divider);
        ImageView imageDashboard = parent.findViewById(R.id.imageDashboard);
        ImageView imageEdit = parent.findViewById(R.id.imageEdit);
        ImageView imageDelete = parent.findViewById(R.id.imageDelete);
        ImageView imageMove = parent.findViewById(R.id.imageMove);
        ImageView imageResize = parent.findViewById(R.id.imageResize);

        if (dashboardItem != null) {
            text1.setText(Utils.formattedDashboardValue(context,
                    dashboardItem.getValue(),
                    dashboardItem.getUnit()));

            text2.setText(dashboardItem.getName());

            imageDashboard.setImageResource(getImageResourceForDashboardItem(dashboardItem.getCode()));

            if ((dashboardItem.getColor() != null) && (!dashboardItem.getColor().isEmpty())) {
                divider.setBackgroundColor(Color.parseColor(dashboardItem.getColor()));
            }

        }

        parent.setTag(dashboardItem);
        imageEdit.setTag(dashboardItem);
        imageDelete.setTag(dashboardItem);
        imageMove.setTag(dashboardItem);
        imageResize.setTag(dashboardItem);

        // Unlike the two single-item builders, these icons share onClickListener, and that
        // includes the move icon.
        imageEdit.setOnClickListener(onClickListener);
        imageDelete.setOnClickListener(onClickListener);
        imageMove.setOnClickListener(onClickListener);
        imageResize.setOnClickListener(onClickListener);

    }

    /**
     * Returns the row's move icon for use as a drag handle. A missing id makes findViewById return
     * null rather than throw, so the row itself comes back only when the lookup throws.
     */
    public View getDragHandle(View rowView) {
        try {
            return rowView.findViewById(R.id.imageMove);
        } catch (Exception e) {
            e.printStackTrace();
            return rowView;
        }
    }

    public void resetViews() {
        // Recreates the list if the field is null, so a reset is valid at any point before a
        // rebuild.
        if (dashboardViews == null) dashboardViews = new ArrayList<>();
        dashboardViews.clear();
    }

    /**
     * Returns the live list, not a copy; a later resetViews also empties the list the caller is
     * holding.
     */
    public List<View> getDashboardViews() {
        return dashboardViews;
    }

    // Maps a dashboard item code to its icon; unknown codes fall back to the sun icon.
    private int getImageResourceForDashboardItem(String code) {

        // A null code gets the same sun icon as the production code.
        if (code == null) return R.drawable.ic_dash_sun;

        // Matching uses equals, so a code must match the DashboardDataItem constant exactly,
        // including case.
        if (code.equals(DashboardDataItem.DASH_CODE_PRODUCTION)) {
            return  R.drawable.ic_dash_sun;
        } else if (code.equals(DashboardDataItem.DASH_CODE_BEZUG)) {
            return R.drawable.ic_dash_tower_blue;
        } else if (code.equals(DashboardDataItem.DASH_CODE_CO2)) {
            return R.drawable.ic_dash_co2;
        } else if (code.equals(DashboardDataItem.DASH_CODE_COST)) {
            return R.drawable.ic_dash_cost;
        } else if (code.equals(DashboardDataItem.DASH_CODE_UNABPER)) {
            return R.drawable.ic_energy_sun_home;
        } else if (code.equals(DashboardDataItem.DASH_CODE_EIGENVERBRAUCH_PERC)) {
            // This code and the next one map to the same drawable.
            return R.drawable.ic_dash_eigenverbrauch_old;
        } else if (code.equals(DashboardDataItem.DASH_CODE_EIGENVERBRAUCH_WH)) {
            return R.drawable.ic_dash_eigenverbrauch_old;
        } else if (code.equals(DashboardDataItem.DASH_CODE_GESAMVERBRAUCH)) {
            return R.drawable.ic_dash_gesantverbrauch;
        } else if (code.equals(DashboardDataItem.DASH_CODE_KM)) {
            return R.drawable.ic_dash_kilometer;
        } else if (code.equals(DashboardDataItem.DASH_CODE_LIEFERUNG)) {
            return R.drawable.ic_dash_red_tower;
        }else if (code.equals(DashboardDataItem.DASH_CODE_SMARTFOX)) {
            return R.drawable.ic_dash_eigenverbrauch;
        }else if (code.equals(DashboardDataItem.DASH_CODE_WP_THERMAL_ENERGY)) {
            return R.drawable.ic_cus_wp_thermal_energy;
        }else if (code.equals(DashboardDataItem.DASH_CODE_WP_ELECTRICAL_ENERGY)) {
            return R.drawable.ic_cus_wp_electrical_energy;
        }

        return R.drawable.ic_dash_sun;
    }

}
