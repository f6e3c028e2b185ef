package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;

import java.util.ArrayList;

/**
 * Contracts for the live view dialogs. All except the relay dialog report through
 * LiveviewDialogView with a single message.
 */
public interface LiveviewDialogsContract {


    interface LiveviewDialogView extends MVPContract.View {

        void showLoader(String message);

        void onError(String error);

        void onSuccess(String message);
    }

    /**
     * Every relay callback carries the relay index with the message, so one view can track results
     * for several relays.
     */
    interface RelayDialogView extends MVPContract.View {

        void showLoader(String error, String relayIndex);

        void onError(String error, String relayIndex);

        void onSuccess(String message, String relayIndex);
    }

    interface LiveviewBoilerDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        void onBoilerDialogSubmit(String mac, String boilerName, String percent, String state);
    }

    interface LiveviewCarChargerDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        void onCarChargerDialogSubmit(String mac, String state);
    }

    interface LiveviewRelaysDialogPresenter extends MVPContract.Presenter<RelayDialogView> {
        void onRelayStateChanged(String mac, int relay, String state);
        void onRelayDialogSubmit(String mac,ArrayList<RelayItem> relayStates);
    }


    interface LiveviewWeatherLocationDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        void onLocationSubmit(String mac, String city,  double lat, double lon);
    }

    interface LiveviewProductionDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        /**
         * Both values are boxed Integers and are passed unchanged to updateFroniusAndProduction.
         */
        void onProductionDialogSubmit(String mac, Integer fronius, Integer solaredge);
    }
}
