/*
 * Hosts the power screen. It sets the toolbar title and places PowerChildFragment in the content
 * container when that container is empty. The info icon stacks a PowerInfoFragment over that
 * content and hides itself. When the info page reports back through onBackPressed, this fragment
 * removes the page.
 */
package com.mitevio.smartfox.PowerModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.R;

public class PowerFragment extends BaseFragment implements PowerInfoFragment.PowerInfoFragmentListener{

    ImageView imageInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_power, container, false);
        initUI(view);
        return view;
    }

    private void initUI(final View view) {

        ((BaseActivity)getActivity()).setToolbarTitle(getString(R.string.toolbar_power));
        imageInfo = view.findViewById(R.id.imageInfo);

        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerInfoFragment powerInfoFragment = new PowerInfoFragment();
                // Sets the listener directly; a page the system restores finds this fragment as
                // its parent instead.
                powerInfoFragment.setListener(PowerFragment.this);
                setFragment(powerInfoFragment);

                // Hidden while the info page is open, so a second page cannot be stacked; the info
                // page makes it visible again on back.
                imageInfo.setVisibility(View.GONE);
            }
        });

        // A recreated view finds its child fragments restored.
        if (getChildFragmentManager().findFragmentById(R.id.layoutPowerContent) == null) setFragment(new PowerChildFragment());
    }

    /**
     * add plus addToBackStack places the new fragment over the existing content and leaves that
     * content in place.
     */
    private void setFragment(Fragment fragment) {

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.layoutPowerContent, fragment)
                .addToBackStack(null)
                .commit();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onBackPressed(PowerInfoFragment powerInfoFragment) {
        // The info page has already made the icon visible before calling here; this transaction
        // only removes the page.
        getChildFragmentManager()
                .beginTransaction()
                .remove(powerInfoFragment)
                .commit();
    }

}
