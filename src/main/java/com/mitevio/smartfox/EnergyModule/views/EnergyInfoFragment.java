/*
 * Shows a static info list. The item data is read from a bundled asset file as JSON, turned into
 * InfoItem objects with Gson and handed to a ListInfoAdapter on the list view.
 */
package com.mitevio.smartfox.EnergyModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class EnergyInfoFragment extends BaseFragment {

    ListView listView;
    ListInfoAdapter listInfoAdapter;

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // initUI must run first, because it sets listView, which the adapter step below uses.
        initUI(view);

        //load data into adapter
        String jsonData = Utils.loadJSONFromAsset(getActivity(), "infoDummy.json");
        // An anonymous TypeToken subclass keeps the ArrayList<InfoItem> element type, which a
        // plain class literal would lose to erasure.
        Type listType = new TypeToken<ArrayList<InfoItem>>() {}.getType();
        ArrayList<InfoItem> list = new Gson().fromJson(jsonData, listType);
        listInfoAdapter = new ListInfoAdapter(getActivity(), list);
        listView.setAdapter(listInfoAdapter);

        return view;
    }

    private void initUI(View view) {
        listView = view.findViewById(R.id.listInfo);
    }
}
