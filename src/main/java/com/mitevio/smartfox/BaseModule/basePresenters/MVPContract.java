package com.mitevio.smartfox.BaseModule.basePresenters;

/**
 * The contract between a screen and its presenter: a view is a marker, a presenter is attached to
 * one view at a time.
 */
public interface MVPContract {

    interface View {
    }

    interface Presenter<V extends View> {

        void attachView(V view);

        void detachView();
    }
}
