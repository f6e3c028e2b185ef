/*
 * Pairs the power chart presenter, which starts a load for a date and interval, with the view
 * callbacks it drives: a loader message first, then either the response data or an error text.
 */
package com.mitevio.smartfox.PowerModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.PowerModule.model.ResponsePowerData;

public interface PowerContract {
    interface PowerChartPresenter extends MVPContract.Presenter<LoadPowerChartData> {
        void onPowerChartLoad(String deviceId, String date, int interval);
    }

    interface LoadPowerChartData extends MVPContract.View {
        void showLoader(String text);
        void onSuccess(ResponsePowerData data);
        void onError(String error);
    }
}
