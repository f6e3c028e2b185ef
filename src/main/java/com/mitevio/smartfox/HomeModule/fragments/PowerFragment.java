/*
 * Shows the power screen by inflating its layout and setting the toolbar title; it creates no
 * presenter. The hosting activity must be a BaseActivity, or the cast in initUI throws.
 */
package com.mitevio.smartfox.HomeModule.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.R;

public class PowerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_power, container, false);

        initUI(rootView);

        return rootView;
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }

    /**
     * Only sets the toolbar title; the layout needs no further wiring here.
     */
    private void initUI(View rootView) {
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_power));
    }
}
