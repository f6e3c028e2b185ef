/*
 * Keeps the ordered list of dashboard tiles that the grid adapter shows and rearranges. The
 * constructor copies each wrapped DashboardDataItem into a DashboardData. After that, moveItem,
 * swapItem and removeItem change only that copied list. One removal at a time is remembered so
 * undoLastRemoval can put it back. A static helper maps a tile code to its icon drawable.
 */
package com.mitevio.smartfox.DashboardModule.views.dragDropGrid;

import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;
import com.mitevio.smartfox.DashboardModule.model.WrapperDashboarddata;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardGridViewModel extends AbstractDashBoardDataProvider {
    /**
     * Holds the wrapped items the constructor reads; none of the other methods use it.
     */
    private List<WrapperDashboarddata> dashboardDataItems;
    private List<DashboardData> mData;
    /**
     * The most recently removed tile together with its index, or null and -1 when there is nothing
     * to undo.
     */
    private DashboardData mLastRemovedData;
    private int mLastRemovedPosition = -1;

    public DashboardGridViewModel(List<WrapperDashboarddata> dashboardDataItems) {

        this.dashboardDataItems = dashboardDataItems;
        final List<DashboardData> myItems = new ArrayList<>();
        // Each tile is built from the item inside its wrapper, and its list index i goes in as the
        // last constructor argument.
        for (int i = 0; i < dashboardDataItems.size(); i++) {
            DashboardDataItem dashboardDataItem = dashboardDataItems.get(i).getItem();

            DashboardData dashboardData = new DashboardData(
                    dashboardDataItem.isAvailable(), dashboardDataItem.getUnit(),
                    dashboardDataItem.getCode(), dashboardDataItem.getColor(),
                    dashboardDataItem.getSize(), dashboardDataItem.getName(),
                    dashboardDataItem.getValue(), dashboardDataItem.getOrder(), i
            );

            myItems.add(dashboardData);
        }

        mData = myItems;
    }

    /**
     * Replaces the tile list outright, and leaves the undo fields and dashboardDataItems as they
     * were.
     */
    public void setData(List<DashboardData> dashboardData) {
        this.mData = dashboardData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AbstractDashBoardData getItem(int index) {
        // Rejects out-of-range indices itself, so the message always names the index asked for.
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        return mData.get(index);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Removing first means toPosition counts positions in the shortened list. For example,
        // moving 0 to 2 in [A,B,C,D] gives [B,C,D] and then [B,C,A,D].
        final DashboardData item = mData.remove(fromPosition);

        mData.add(toPosition, item);
        // After a reorder the remembered index no longer points at the right place. Setting it to
        // -1 makes a later undo append the tile at the end.
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Exchanges just the two tiles and leaves the rest in place. For example, swapping 0 and 2
        // in [A,B,C] gives [C,B,A].
        Collections.swap(mData, toPosition, fromPosition);
        mLastRemovedPosition = -1;
    }

    @Override
    public void removeItem(int position) {
        // Only one removal is remembered, so a second removeItem replaces the first and the
        // earlier tile can no longer be restored.
        final DashboardData removedItem = mData.remove(position);

        mLastRemovedData = removedItem;
        mLastRemovedPosition = position;
    }

    @Override
    public int undoLastRemoval() {
        if (mLastRemovedData != null) {
            int insertedPosition;
            // A valid remembered index puts the tile back where it was. Removing index 1 from
            // [A,B,C] leaves [A,C], and undo inserts B at 1. An index of -1, or one equal to the
            // current size, falls through to appending.
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }

            mData.add(insertedPosition, mLastRemovedData);

            // Clearing both fields makes a repeated undo return -1 instead of inserting the same
            // tile twice.
            mLastRemovedData = null;
            mLastRemovedPosition = -1;

            return insertedPosition;
        } else {
            return -1;
        }
    }

    public static int getImageResourceForDashboardItem(String code) {

        // A null code gets the same default sun icon as any unknown code below. The two
        // self-consumption codes share one drawable.
        if (code == null) {
            return R.drawable.ic_dash_sun;
        }

        if (code.equals(DashboardDataItem.DASH_CODE_PRODUCTION)) {
            return R.drawable.ic_sun;
        } else if (code.equals(DashboardDataItem.DASH_CODE_BEZUG)) {
            return R.drawable.ic_dash_tower_blue;
        } else if (code.equals(DashboardDataItem.DASH_CODE_CO2)) {
            return R.drawable.ic_dash_co2;
        } else if (code.equals(DashboardDataItem.DASH_CODE_COST)) {
            return R.drawable.ic_dash_cost;
        } else if (code.equals(DashboardDataItem.DASH_CODE_EIGENVERBRAUCH_PERC)) {
            return R.drawable.ic_dash_eigenverbrauch_old;
        } else if (code.equals(DashboardDataItem.DASH_CODE_EIGENVERBRAUCH_WH)) {
            return R.drawable.ic_dash_eigenverbrauch_old;
        } else if (code.equals(DashboardDataItem.DASH_CODE_UNABPER)) {
            return R.drawable.ic_energy_sun_home;
        } else if (code.equals(DashboardDataItem.DASH_CODE_GESAMVERBRAUCH)) {
            return R.drawable.ic_energy_bulb;
        } else if (code.equals(DashboardDataItem.DASH_CODE_KM)) {
            return R.drawable.ic_dash_kilometer;
        } else if (code.equals(DashboardDataItem.DASH_CODE_LIEFERUNG)) {
            return R.drawable.ic_dash_red_tower;
        } else if (code.equals(DashboardDataItem.DASH_CODE_SMARTFOX)) {
            return R.drawable.ic_dash_eigenverbrauch;
        } else if (code.equals(DashboardDataItem.DASH_CODE_CAR_CHARGER)) {
            return R.drawable.ic_dash_car_charger;
        } else if (code.equals(DashboardDataItem.DASH_CODE_WP_THERMAL_ENERGY)) {
            return R.drawable.ic_cus_wp_thermal_energy;
        } else if (code.equals(DashboardDataItem.DASH_CODE_WP_ELECTRICAL_ENERGY)) {
            return R.drawable.ic_cus_wp_electrical_energy;
        } else {
            return R.drawable.ic_dash_sun;
        }
    }
}
