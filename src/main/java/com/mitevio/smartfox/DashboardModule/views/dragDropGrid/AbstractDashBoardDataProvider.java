/*
 * Defines the list operations a drag-and-drop grid needs: counting, indexed reads, moving,
 * swapping and removing tiles, plus restoring the last removed one.
 */
package com.mitevio.smartfox.DashboardModule.views.dragDropGrid;

public abstract class AbstractDashBoardDataProvider {

    public abstract int getCount();
    public abstract AbstractDashBoardData getItem(int index);
    public abstract void moveItem(int fromPosition, int toPosition);
    public abstract void swapItem(int fromPosition, int toPosition);
    public abstract void removeItem(int position);

    // for undo feature
    public abstract int undoLastRemoval();
}
