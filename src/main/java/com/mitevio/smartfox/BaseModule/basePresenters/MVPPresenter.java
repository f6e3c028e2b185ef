package com.mitevio.smartfox.BaseModule.basePresenters;

/**
 * Base presenter holding its attached view; getView() is null once the view is detached.
 */
public class MVPPresenter<V extends MVPContract.View> implements MVPContract.Presenter<V> {

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
