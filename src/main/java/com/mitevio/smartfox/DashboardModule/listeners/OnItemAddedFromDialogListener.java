/*
 * Single callback through which a dialog hands back the new dashboard entry it built.
 */
package com.mitevio.smartfox.DashboardModule.listeners;

import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;

public interface OnItemAddedFromDialogListener {
    void onEntryAdded(AddNewDashboardEntry addNewDashboardEntry);
}
