/*
 * Declares the live view screen contract: a view that shows a loader, an error text or a wrapped
 * live data result, and a presenter that starts a live load or a today load.
 */
package com.mitevio.smartfox.LiveViewModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;

public interface LiveviewContract {


    interface LoadLiveView extends MVPContract.View {

        void showLoader(String message);

        void onError(String error);

        void onSuccess(WrapperLivedataWithDeviceId liveViewData);
    }

    interface LiveviewPresenter extends MVPContract.Presenter<LoadLiveView> {
        void onLiveLoad();

        void onFetchToday();
    }
}
