/*
 * Callbacks from a dashboard entry's controls for resize, delete, edit and starting a move, each
 * receiving the affected item.
 */
package com.mitevio.smartfox.DashboardModule.listeners;

import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;

public interface OnEntryItemClickListener {
    void onEntryResizeClick(DashboardDataItem item, int newResizeIndex);

    void onEntryDeleteClick(DashboardDataItem item);

    void onEntryEditClick(DashboardDataItem item);

    void onEntryMoveInitiated(DashboardDataItem item);
}
