/*
 * Shows subcategories in a spinner by giving StringSpinnerAdapter each item's subcategory name as
 * its label.
 */
package com.mitevio.smartfox.DashboardModule.adapter;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.adapters.StringSpinnerAdapter;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.SubcatItem;

import java.util.List;

/**
 * Spinner rows of subcategories, showing each subcategory name.
 */
public class SubCategorySpinnerAdapter extends StringSpinnerAdapter<SubcatItem> {

    public SubCategorySpinnerAdapter(Context context, List<SubcatItem> items, int layout) {
        super(context, items, layout);
    }

    @Override
    protected String label(SubcatItem item) {
        // The name is returned as is; a null name is not replaced here.
        return item.getSubcatname();
    }
}
