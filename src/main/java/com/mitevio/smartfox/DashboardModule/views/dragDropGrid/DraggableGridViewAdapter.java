/*
 * Shows the provider's tiles in a RecyclerView and adds drag-and-drop through the advrecyclerview
 * DraggableItemAdapter callbacks. Two exclusive modes, move and edit, show or hide the overlay
 * layouts on every tile, and a full rebind applies each mode change. While a drag is running, the
 * library calls onMoveItem, which reorders the provider by moving or swapping depending on
 * mItemMoveMode. Taps on the delete, edit and resize icons go to the registered
 * OnEntryItemClickListener. Each tap carries a DashboardDataItem rebuilt from the bound tile.
 */
package com.mitevio.smartfox.DashboardModule.views.dragDropGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.DashboardModule.listeners.OnEntryItemClickListener;
import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;
import com.mitevio.smartfox.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public class DraggableGridViewAdapter extends RecyclerView.Adapter<DraggableGridViewAdapter.MyViewHolder>
        implements DraggableItemAdapter<DraggableGridViewAdapter.MyViewHolder> {

    private static final String TAG = "MyDraggableItemAdapter";
    private DashboardGridViewModel mProvider;
    private Context context;
    /**
     * 0 makes drags call moveItem on the provider; any other value makes them call swapItem.
     */
    private int mItemMoveMode = 0;
    OnEntryItemClickListener onEntryItemClickListener;
    boolean showMoveLayout = false;
    boolean showEditLayout = false;
    boolean isDraggable = false;

    /**
     * Passed unchanged to Utils.formattedDashboardValue when a tile's value text is formatted.
     */
    int type = 0;

    /**
     * One listener shared by the delete and edit icons. It does nothing when the tapped view has
     * no DashboardDataItem tag or no listener is registered, and an id other than those two is
     * ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getTag() == null) {
                return;
            }

            if (!(view.getTag() instanceof DashboardDataItem)) {
                return;
            }

            if (onEntryItemClickListener == null) {
                return;
            }

            DashboardDataItem item = (DashboardDataItem) view.getTag();

            int id = view.getId();
            if (id == R.id.imageDelete) {
                onEntryItemClickListener.onEntryDeleteClick(item);
            } else if (id == R.id.imageEdit) {
                onEntryItemClickListener.onEntryEditClick(item);
            }
        }
    };

    public DraggableGridViewAdapter(Context ctx, DashboardGridViewModel dataProvider, int type) {
        context = ctx;
        mProvider = dataProvider;
        this.type = type;
        // With stable ids, RecyclerView relies on getItemId giving each tile an id of its own.
        setHasStableIds(true);
    }

    public void setOnEntryItemClickListener(OnEntryItemClickListener onEntryItemClickListener) {

        this.onEntryItemClickListener = onEntryItemClickListener;
    }

    /**
     * Turning move mode on or off always turns edit mode off, and dragging is allowed only while
     * move mode is shown. notifyDataSetChanged rebinds every visible tile, so the overlays change
     * at once.
     */
    public void updateMoveLayout(boolean showMoveLayout) {
        this.showMoveLayout = showMoveLayout;
        this.showEditLayout = false;

        if (showMoveLayout) {
            isDraggable = true;
        } else {
            isDraggable = false;
        }
        notifyDataSetChanged();
    }


    public void updateEditLayout(boolean showEditLayout) {
        this.showEditLayout = showEditLayout;
        this.showMoveLayout = false;
        notifyDataSetChanged();
    }

    public void setItemMoveMode(int itemMoveMode) {
        mItemMoveMode = itemMoveMode;
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 marks full-size tiles and 1 any other size. Both onCreateViewHolder and the
        // resize icon choice depend on this split.
        if (!mProvider.getItem(position).getSize().equals(DashboardDataItem.SIZE_FULL)) {
            return 1;
        } else
            return 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View itemView = inflater.inflate(R.layout.item_dashboard, parent, false);
        final View headerView = inflater.inflate(R.layout.header_dashboard, parent, false);

        // Full-size tiles get the header_dashboard layout and all others item_dashboard. Both
        // layouts are inflated, and only one is handed to the holder.
        return new MyViewHolder(viewType == 0 ? headerView : itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final AbstractDashBoardData item = mProvider.getItem(position);

        holder.textView1.setText(Utils.formattedDashboardValue(type, item.getValue(), item.getUnit()));
        holder.textView1.setUnit(Utils.formattedDashboardUnit(context, item.getValue(), item.getUnit()));
        holder.textView1.setSelected(true);
        holder.textView2.setText(item.getName());
        holder.imageDashboard.setImageResource(DashboardGridViewModel.getImageResourceForDashboardItem(item.getCode()));

        // The divider color is set only for a non-empty color string. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (item.getColor() != null && !item.getColor().isEmpty()) {
            holder.divider.setBackgroundColor(Color.parseColor(item.getColor()));
        }

        // The resize icon shows the opposite size: full tiles offer "to half" and smaller tiles
        // offer "to full".
        if (getItemViewType(position) == 0) {
            holder.imageResize.setImageResource(R.drawable.ic_dash_item_to_half);
        } else {
            holder.imageResize.setImageResource(R.drawable.ic_dash_item_to_full);
        }

        // INVISIBLE rather than GONE keeps the overlay's space, so tile layout does not shift when
        // modes change.
        if (showEditLayout) {
            holder.layoutEdit.setVisibility(View.VISIBLE);
        } else {
            holder.layoutEdit.setVisibility(View.INVISIBLE);
        }

        if (showMoveLayout) {
            holder.layoutMove.setVisibility(View.VISIBLE);
        } else {
            holder.layoutMove.setVisibility(View.INVISIBLE);
        }

        // A fresh DashboardDataItem is built on every bind from the tile's current fields. The
        // listener receives this copy, not the provider's object, and its id is not set.
        DashboardDataItem dashboardDataItem = new DashboardDataItem();
        dashboardDataItem.setSize(item.getSize());
        dashboardDataItem.setCode(item.getCode());
        dashboardDataItem.setColor(item.getColor());
        dashboardDataItem.setName(item.getName());
        dashboardDataItem.setIsAvailable(item.isAvailable());
        dashboardDataItem.setUnit(item.getUnit());
        dashboardDataItem.setValue(item.getValue());
        dashboardDataItem.setOrder(item.getOrder());

        holder.imageDelete.setTag(dashboardDataItem);
        holder.imageEdit.setTag(dashboardDataItem);
        holder.imageResize.setTag(dashboardDataItem);
        holder.imageMove.setTag(dashboardDataItem);

        // The captured position is the one from this bind. The full rebind after each drag keeps
        // it in step with the tile's current place.
        holder.imageResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEntryItemClickListener != null)
                    onEntryItemClickListener.onEntryResizeClick((DashboardDataItem) (view.getTag()), position);
            }
        });

        holder.imageDelete.setOnClickListener(onClickListener);
        holder.imageEdit.setOnClickListener(onClickListener);

        holder.getDragStateFlags();
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The library calls this as the dragged tile crosses other positions, so the provider's
        // order changes step by step during the drag.
        Log.d(TAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        if (mItemMoveMode == 0) {
            mProvider.moveItem(fromPosition, toPosition);
        } else {
            mProvider.swapItem(fromPosition, toPosition);
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        // Touch coordinates are ignored, and any tile can be picked up only while move mode is on.
        return isDraggable;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every tile when a drag starts, as well as when it finishes.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // The whole grid is rebound whether or not the drop succeeded, and the listener is told
        // with a null item that a move took place.
        notifyDataSetChanged();

        if (onEntryItemClickListener != null) {
            onEntryItemClickListener.onEntryMoveInitiated(null);
        }
    }

    public AbstractDashBoardDataProvider getAbstractList() {
        return mProvider;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted, so a tile may land anywhere in the grid.
        return true;
    }

    /**
     * Caches the child views of whichever layout was inflated. findViewById returns null for an id
     * the layout lacks, and onBindViewHolder calls methods on most of these fields, so both
     * layouts need these ids.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        TextViewPlus textView1;
        TextViewPlus textView2;
        ImageView imageDashboard;
        LinearLayout layoutMove;
        LinearLayout layoutEdit;
        ImageView imageDelete;
        ImageView imageEdit;
        ImageView imageResize;
        ImageView imageMove;
        RelativeLayout container;
        View divider;

        public MyViewHolder(View v) {
            super(v);
            textView1 = v.findViewById(R.id.textValue1);
            textView2 = v.findViewById(R.id.textValue2);
            imageDashboard = v.findViewById(R.id.imageDashboard);
            layoutMove = v.findViewById(R.id.layoutMove);
            layoutEdit = v.findViewById(R.id.layoutEdit);
            imageDelete = v.findViewById(R.id.imageDelete);
            imageEdit = v.findViewById(R.id.imageEdit);
            imageResize = v.findViewById(R.id.imageResize);
            imageMove = v.findViewById(R.id.imageMove);
            divider = v.findViewById(R.id.divider);
            container = v.findViewById(R.id.container);
        }
    }

    private interface Draggable extends DraggableItemConstants {
    }
}
