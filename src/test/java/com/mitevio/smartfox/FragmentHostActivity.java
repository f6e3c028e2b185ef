package com.mitevio.smartfox;

import android.os.Bundle;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;

/**
 * Hosts one fragment in content_main with the app's toolbar and loader, as the home screen
 * will (it is not in the build yet).
 */
public class FragmentHostActivity extends BaseActivity<MVPContract.Presenter> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_forgot);
        configureLoader();
        configureToolbar();
    }

    @Override
    protected boolean onHomeClick() {
        return false;
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }
}
