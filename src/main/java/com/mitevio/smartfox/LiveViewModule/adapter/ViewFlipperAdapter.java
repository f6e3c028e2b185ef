/*
 * Adapter for a flipper of device readings: each position becomes a freshly inflated item showing
 * one ItemData value with its unit. Every item view carries the same WrapperLivedata as its tag
 * and forwards clicks to the one listener set through setOnItemClickListener. The click handler
 * reads that listener when the click fires, so setting it after the views exist still works.
 */
package com.mitevio.smartfox.LiveViewModule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedata;
import com.mitevio.smartfox.LiveViewModule.views.LiveViewPopulateDevices;
import com.mitevio.smartfox.R;

import java.util.List;

public class ViewFlipperAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so getCount and getView see later changes to the caller's
     * list.
     */
    List<LiveViewPopulateDevices.ItemData> values;
    private Context mContext;
    WrapperLivedata wrapperLivedata;
    View.OnClickListener onItemClickListener ;
    public ViewFlipperAdapter(Context c, List<LiveViewPopulateDevices.ItemData> values,
                              WrapperLivedata wrapperLivedata) {
        mContext = c;
        this.values=values;
        this.wrapperLivedata=wrapperLivedata;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public LiveViewPopulateDevices.ItemData getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so ids do not tell items apart.
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is ignored, so every call inflates a new layout.
        final View v= vi.inflate(R.layout.item_live_view_flipper, null);
        // Lets the click listener get the WrapperLivedata from the view it receives.
        v.setTag(wrapperLivedata);
        TextViewPlus textViewPlus1=v.findViewById(R.id.deviceValue1);
        textViewPlus1.setText(values.get(i).getValue());
        textViewPlus1.setUnit(values.get(i).getUnit());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener!=null)
                    onItemClickListener.onClick(v);
            }
        });
        return  v;
    }

    public void setOnItemClickListener(View.OnClickListener listener)
    {
        this.onItemClickListener=listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
