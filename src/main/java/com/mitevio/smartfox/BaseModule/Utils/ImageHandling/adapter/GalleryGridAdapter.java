/*
 * Shows a list of gallery items as image cells, each loading its picture from a local file path
 * and optionally showing a name and a count. The two fragments build it over a list they filled in
 * the background, passing a type that decides how cells are drawn. Each cell holder shares the
 * adapter's list reference, so `addItem` and `deleteItem` changes are seen by both binding and
 * clicks. A click reaches the listener set through `setItemClick`, which receives the position,
 * view, item and the adapter's type.
 */
package com.mitevio.smartfox.BaseModule.Utils.ImageHandling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.model.GalleryItem;
import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridAdapter.DataObjectHolder> {

    private static final String TAG = GalleryGridAdapter.class.getSimpleName();
    /**
     * The fragments pass one of these as `type`; only `TYPE_GALLERY_DETAIL` changes how a cell is
     * bound.
     */
    public static int TYPE_GALLERY = 100, TYPE_GALLERY_DETAIL = 200;
    List<GalleryItem> data;
    public static int position = 0;
    Context context;
    int type;
    private MyClickListener myClickListener;

    public GalleryGridAdapter(Context context, List<GalleryItem> data, int type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    @Override
    public GalleryGridAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_grid, parent, false);

        // The holder gets the adapter's own list, not a copy, so `onClick` reads the same items
        // that `addItem` and `deleteItem` change.
        return new DataObjectHolder(view, data);
    }

    @Override
    public void onBindViewHolder(GalleryGridAdapter.DataObjectHolder holder, int position) {
        GalleryItem model = data.get(position);

        // The name check below runs after this one, so in detail mode a non-empty name makes
        // `textItem` visible again.
        if (type == TYPE_GALLERY_DETAIL) {
            holder.textCount.setVisibility(View.GONE);
            holder.textItem.setVisibility(View.GONE);
        }
        Picasso.get()
                .load("file://" + model.getImagePath())
                .placeholder(R.drawable.ic_profile_picholder)
                .error(R.drawable.ic_profile_picholder)
                .into(holder.imageItem);

        if (model.getName() == null || model.getName().isEmpty()) {
            holder.textItem.setVisibility(View.GONE);
        } else {
            holder.textItem.setVisibility(View.VISIBLE);
            holder.textItem.setText(model.getName());
        }
        // The count is written only when positive; with a count of zero the text view keeps the
        // text it already had.
        if (model.getCount() > 0) {
            holder.textCount.setText(model.getCount() + "");
        }
    }

    /**
     * `index` must be between 0 and the list size; notifying only the inserted row lets the rows
     * after it shift without a full rebind.
     */
    public void addItem(GalleryItem dataObj, int index) {
        data.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * `index` must name an existing row; `List.remove(int)` throws otherwise, before any
     * notification.
     */
    public void deleteItem(int index) {
        data.remove(index);
        notifyItemRemoved(index);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        ImageView imageItem;
        TextView textItem, textCount;
        List<GalleryItem> data;

        public DataObjectHolder(View itemView, List<GalleryItem> data) {
            super(itemView);
            this.data = data;
            imageItem = itemView.findViewById(R.id.item_image);
            textItem = itemView.findViewById(R.id.item_text);
            textCount = itemView.findViewById(R.id.item_count);
            // The whole cell is clickable, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.e(TAG, "ITEM CLICKED");

            // With no listener set, a click is only logged; so is one on a row that has no
            // position any more, as while it is being removed.
            if (myClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                myClickListener.onItemClick(getAdapterPosition(), v, data.get(getAdapterPosition()), type);
        }
    }

    public void setItemClick(MyClickListener myClick) {
        this.myClickListener = myClick;
    }

    public interface MyClickListener {
        /**
         * `layoutType` is the adapter's `type`, so one listener can tell which grid the click came
         * from.
         */
        void onItemClick(int position, View v, GalleryItem model, int layoutType);
    }

}
