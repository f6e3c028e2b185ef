/*
 * Fragment counterpart of the presenter lifecycle. createPresenter may return null; otherwise the
 * presenter gets this fragment as its view before super.onCreate and loses it before
 * super.onDestroy.
 */
package com.mitevio.smartfox.BaseModule.Utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;

public abstract class BaseFragment<P extends MVPContract.Presenter> extends Fragment implements MVPContract.View {
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) presenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }

    protected abstract P createPresenter();
}
