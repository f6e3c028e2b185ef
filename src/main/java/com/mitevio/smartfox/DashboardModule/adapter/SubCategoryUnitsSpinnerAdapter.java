/*
 * Shows a subcategory's units in a spinner by giving StringSpinnerAdapter each item's value text
 * as its label.
 */
package com.mitevio.smartfox.DashboardModule.adapter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.adapters.StringSpinnerAdapter;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.UnitItem;

import java.util.List;

/**
 * Spinner rows of a subcategory's units, showing each unit text (e.g. "kWh").
 */
public class SubCategoryUnitsSpinnerAdapter extends StringSpinnerAdapter<UnitItem> {

    public SubCategoryUnitsSpinnerAdapter(Context context, List<UnitItem> items, int layout) {
        super(context, items, layout);
    }

    @Override
    protected String label(UnitItem item) {
        // The value text is returned as is, with no formatting or fallback for null.
        return item.getValue();
    }
}
