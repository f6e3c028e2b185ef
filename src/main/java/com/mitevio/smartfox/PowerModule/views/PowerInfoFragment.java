/*
 * Shows a list of info items read from the infoDummy.json asset and parsed by Gson into a
 * ListInfoAdapter. Its back image makes the parent's info icon visible again and then tells the
 * listener, which removes this page. The listener comes from setListener or, when none was set,
 * from the parent fragment.
 */
package com.mitevio.smartfox.PowerModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.adapters.ListInfoAdapter;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.model.InfoItem;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PowerInfoFragment extends BaseFragment{

    ListView listView;
    ImageView imageBack;
    ListInfoAdapter listInfoAdapter;

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface PowerInfoFragmentListener{
        void onBackPressed(PowerInfoFragment powerInfoFragment);
    }

    private PowerInfoFragmentListener mListener;

    /**
     * Called by the fragment that adds this page. A page the system restores gets no call and
     * takes its parent fragment as the listener instead.
     */
    public void setListener(PowerInfoFragmentListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power_info, container, false);
        initUI(view);
        // Runs after initUI, which is safe because the click handler reads mListener only when
        // clicked. The cast fails with ClassCastException if the parent does not implement the
        // interface.
        if (mListener == null) mListener = (PowerInfoFragmentListener) getParentFragment();

        String jsonInfoAdapter = Utils.loadJSONFromAsset(getActivity(), "infoDummy.json");
        Type listType = new TypeToken<ArrayList<InfoItem>>() {}.getType();
        // The asset is parsed again each time the view is created.
        ArrayList<InfoItem> listInfo = (new Gson()).fromJson(jsonInfoAdapter,listType);
        listInfoAdapter = new ListInfoAdapter(getActivity(),listInfo);
        listView.setAdapter(listInfoAdapter);

        return view;
    }

    private void initUI(final View view) {

        listView = view.findViewById(R.id.listInfo);
        imageBack = view.findViewById(R.id.imageBack);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from a missing parent or parent view is caught and printed, so the
                // listener below is still notified.
                try {
                    getParentFragment().getView().findViewById(R.id.imageInfo).setVisibility(View.VISIBLE);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                mListener.onBackPressed(PowerInfoFragment.this);
            }
        });
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }
}
