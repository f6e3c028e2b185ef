/*
 * Declares the view and presenter pairs for three energy screens. Each view gets showLoader when a
 * load starts, and then onSuccess or onError when the request ends. Each presenter is bound to its
 * view type through MVPContract.Presenter. A load starts with a device id and either a from/to
 * date pair or a single date plus an int type code.
 */
package com.mitevio.smartfox.EnergyModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.model.GenericServerResponse;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.ResponseEnergyTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.EnergyModule.model.ResponseEnergy;

public interface EnergyContract {
    interface LoadEnergyData extends MVPContract.View {
        void showLoader(String loadingMessage);

        void onSuccess(ResponseEnergy response);
        void onError(String errorMessage);
    }
    interface LoadEnergyDataTab2 extends MVPContract.View {
        void showLoader(String loadingMessage);

        void onSuccess(ResponseEnergyTab2 response);
        void onError(String errorMessage);
    }

    interface LoadEnergyDataTab3 extends MVPContract.View {
        void showLoader(String loadingMessage);

        void onSuccess(GenericServerResponse<EnergyTab3Data> response);
        void onError(String errorMessage);
    }

    interface EnergyPresenter extends MVPContract.Presenter<LoadEnergyData> {
        void onEnergyDataLoad(String deviceId, String startDate, String endDate);
    }
    interface EnergyPresenterTab2 extends MVPContract.Presenter<LoadEnergyDataTab2> {
        /**
         * Here date is a single string and type is an int code, unlike the from/to pair of
         * onEnergyDataLoad. The implementation passes both to the gateway unchanged.
         */
        void onEnergyDataLoadTab2(String deviceId, String date, int type);
    }

    interface EnergyPresenterTab3 extends MVPContract.Presenter<LoadEnergyDataTab3> {
        void onEnergyDataLoadTab3(String deviceId, String date, int type);
    }
}
