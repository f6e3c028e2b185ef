/*
 * Robolectric tests of the dashboard grid's list model, its adapter and the value formatting in
 * Utils, all without a server. The tile and grid helpers build a fixed four-tile list, first tile
 * full and the rest half. codesAndIds renders the model's order together with each tile's id, so
 * one string comparison checks both after every move, swap, removal and undo. The adapter test
 * reads the drawn text views and icon back from bound holders. The last test feeds period, value
 * and unit triples straight to the two Utils formatters.
 */
package com.mitevio.smartfox.DashboardModule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;
import com.mitevio.smartfox.DashboardModule.model.WrapperDashboarddata;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.DashboardGridViewModel;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.DraggableGridViewAdapter;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardGridTest {

    /**
     * Ordinals of the DateSwitcher period types, passed as the plain int period that the adapter
     * and Utils take.
     */
    private static final int DAY = DateSwitcher.Type.DAY.ordinal(), WEEK = DateSwitcher.Type.WEEK.ordinal(),
            YEAR = DateSwitcher.Type.YEAR.ordinal();

    private static WrapperDashboarddata tile(String code, String size, double value, String unit) {
        DashboardDataItem item = new DashboardDataItem();
        item.setCode(code);
        item.setSize(size);
        item.setValue(value);
        item.setUnit(unit);
        // The name is the upper-cased code, which is why the adapter test expects, for example,
        // "PRODUCTION" in the second text view.
        item.setName(code.toUpperCase());
        return new WrapperDashboarddata(item, code);
    }

    private static DashboardGridViewModel grid() {
        // Ids follow the list's starting order: production 0, ein 1, eout 2, gesam 3.
        return new DashboardGridViewModel(new ArrayList<>(Arrays.asList(tile("production", "full", 1, "kWh"),
                tile("ein", "half", 2, "kWh"), tile("eout", "half", 3, "kWh"), tile("gesam", "half", 4, "kWh"))));
    }

    private static String codesAndIds(DashboardGridViewModel grid) {
        // Each entry is code then id, as in "production0", separated by spaces; trim drops the
        // final space.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++)
            s.append(grid.getItem(i).getCode()).append(grid.getItem(i).getId()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void gridKeepsTheGivenOrderAndEachTileItsIdThroughMoves() {
        DashboardGridViewModel grid = grid();
        assertEquals("production0 ein1 eout2 gesam3", codesAndIds(grid));
        // Remove-and-insert, not a swap: production leaves index 0 and lands at index 2, so ein
        // and eout move up one place.
        grid.moveItem(0, 2);
        assertEquals("ein1 eout2 production0 gesam3", codesAndIds(grid));
        // Exchanges only the two ends: ein and gesam trade places while eout and production stay
        // put.
        grid.swapItem(0, 3);
        assertEquals("gesam3 eout2 production0 ein1", codesAndIds(grid));
        grid.removeItem(1);
        // undoLastRemoval returns the index the tile was restored to, here 1, and the order is
        // exactly as before the removal.
        assertEquals(1, grid.undoLastRemoval());
        assertEquals("gesam3 eout2 production0 ein1", codesAndIds(grid));
        // a move in between loses the removal's place: the tile comes back last
        grid.removeItem(0);
        grid.moveItem(0, 1);
        assertEquals(3, grid.undoLastRemoval());
        assertEquals("production0 eout2 ein1 gesam3", codesAndIds(grid));
        // With no removal left to undo, the call returns -1 and changes nothing.
        assertEquals(-1, grid.undoLastRemoval());
    }

    @Test
    public void adapterDrawsFullAndHalfTilesWithThePeriodsFormatAndTheCodesIcon() {
        Context context = RuntimeEnvironment.getApplication();
        DraggableGridViewAdapter adapter = new DraggableGridViewAdapter(context, grid(), YEAR);
        // The list becomes ein eout gesam production, so position 0 holds ein (id 1, view type 1
        // for half) and position 3 holds production (id 0, view type 0 for full).
        adapter.onMoveItem(0, 3);
        assertEquals(Arrays.asList(1L, 1, 0L, 0), Arrays.asList(adapter.getItemId(0), adapter.getItemViewType(0),
                adapter.getItemId(3), adapter.getItemViewType(3)));

        DashboardGridViewModel grid = new DashboardGridViewModel(new ArrayList<>(Arrays.asList(
                tile("production", "full", 7345.6, "kWh"), tile("cus_wp_thermal_energy", "half", 12.345, "kWh"))));
        // The same two tiles are drawn once per period: YEAR shows one decimal and DAY two, so
        // 7345.6 kWh shows as 7,3 or 7,35 MWh.
        for (int type : new int[]{YEAR, DAY}) {
            adapter = new DraggableGridViewAdapter(context, grid, type);
            FrameLayout parent = new FrameLayout(context);
            for (int position = 0; position < 2; position++) {
                DraggableGridViewAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
                adapter.onBindViewHolder(holder, position);
                TextViewPlus value = holder.itemView.findViewById(R.id.textValue1);
                String shown = value.getText() + " " + value.getUnit() + " "
                        + ((TextViewPlus) holder.itemView.findViewById(R.id.textValue2)).getText();
                // Robolectric's drawable shadow gives the resource id the icon was loaded from.
                int icon = Shadows.shadowOf(((android.widget.ImageView) holder.itemView.findViewById(R.id.imageDashboard))
                        .getDrawable()).getCreatedFromResId();
                String expected = position == 0 ? (type == YEAR ? "7,3 MWh PRODUCTION" : "7,35 MWh PRODUCTION")
                        : (type == YEAR ? "12,3 kWh CUS_WP_THERMAL_ENERGY" : "12,35 kWh CUS_WP_THERMAL_ENERGY");
                assertEquals(expected, shown);
                assertEquals(position == 0 ? R.drawable.ic_sun : R.drawable.ic_cus_wp_thermal_energy, icon);
            }
        }
    }

    @Test
    public void valuesAndUnitsAreFormattedPerPeriodAndScaled() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        // Each case is {period, value, unit}. Per the expectations, DAY gives two decimals and
        // WEEK and YEAR one. 999.96 rounds up to 1.000,0 but stays in kWh. Wh and kWh of a
        // thousand or more scale to MWh, including negative values. DAY percent has no decimals,
        // km is not scaled, and a null unit prints two decimals and an empty unit.
        Object[][] cases = {{DAY, 12.345, "kWh"}, {WEEK, 12.345, "kWh"}, {YEAR, 999.96, "kWh"},
                {WEEK, 1234567.0, "Wh"}, {WEEK, -2500.0, "kWh"}, {DAY, 61.26, "%"}, {WEEK, 1234.5, "km"},
                {DAY, 3.0, null}};
        for (Object[] c : cases) {
            double value = (Double) c[1];
            shown.add(Utils.formattedDashboardValue((Integer) c[0], value, (String) c[2]) + " "
                    + Utils.formattedDashboardUnit(context, value, (String) c[2]));
        }
        assertEquals(Arrays.asList("12,35 kWh", "12,3 kWh", "1.000,0 kWh", "1,2 MWh", "-2,5 MWh", "61 %",
                "1.234,5 km", "3,00 "), shown);
        // The overload taking a Context instead of a period formats like YEAR, with one decimal.
        assertEquals("7,3 MWh", Utils.formattedDashboardValue(context, 7345.6, "kWh"));
    }
}
