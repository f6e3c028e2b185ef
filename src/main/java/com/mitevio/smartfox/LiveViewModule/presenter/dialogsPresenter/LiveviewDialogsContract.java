/*
 * Declares the live view dialog contracts. A plain view shows loader, error and success messages,
 * and a relay view tags each message. One presenter interface exists per dialog: boiler, car
 * charger, relays, weather location and production. Each presenter is bound to the view type it
 * reports to.
 */
package com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;

import java.util.ArrayList;

public interface LiveviewDialogsContract {


    interface LiveviewDialogView extends MVPContract.View {

        void showLoader(String message);

        void onError(String error);

        void onSuccess(String message);
    }

    /**
     * Every relay callback carries the request tag with the message, so one view can tell the
     * results of its requests apart.
     */
    interface RelayDialogView extends MVPContract.View {

        void showLoader(String tag, String message);

        void onError(String tag, String message);

        void onSuccess(String tag, String message);
    }

    interface LiveviewBoilerDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        void onBoilerDialogSubmit(String mac, String boilerName, String percent, String state);
    }

    interface LiveviewCarChargerDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        void onCarChargerDialogSubmit(String mac, String state);
    }

    /**
     * The relay presenter reports to the tagged view. It offers two operations: changing one
     * numbered relay's state, and submitting the whole relay list at once.
     */
    interface LiveviewRelaysDialogPresenter extends MVPContract.Presenter<RelayDialogView> {
        void onRelayStateChanged(String mac, int relay, String state);
        void onRelayDialogSubmit(String mac,ArrayList<RelayItem> relayStates);
    }


    interface LiveviewWeatherLocationDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        /**
         * The location is passed both as a city name and as latitude and longitude for the given
         * device.
         */
        void onLocationSubmit(String mac, String city,  double lat, double lon);
    }

    interface LiveviewProductionDialogPresenter extends MVPContract.Presenter<LiveviewDialogView> {
        /**
         * maxPv and fronius are boxed Integers, so callers may pass null.
         */
        void onProductionDialogSubmit(String mac, Integer maxPv, Integer fronius);
    }
}
