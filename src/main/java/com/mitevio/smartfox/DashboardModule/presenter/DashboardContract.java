/*
 * MVP contract for the dashboard screen. The presenter takes load, add, delete and reorder
 * requests and reports back through the LoadDashBoard view callbacks, with one success callback
 * per operation.
 */
package com.mitevio.smartfox.DashboardModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;
import com.mitevio.smartfox.DashboardModule.model.ResponseDashboard;

import java.util.List;

public interface DashboardContract {

    interface LoadDashBoard extends MVPContract.View {

        /**
         * To show a loading message.
         */
        void showLoader(String message);

        void onSuccess(ResponseDashboard responseDashboard);

        void onError(String message);

        void onSuccessAddEntry(String msg);

        void onSuccessDeleteEntry(String msg);

        void onSuccessReorderEntry(String msg);

        /**
         * Reorder failures come through this dedicated callback rather than through onError.
         */
        void onErrorReorder(String error);
    }

    /**
     * The generic parameter ties this presenter to the LoadDashBoard view interface above.
     */
    interface DashboardPresenter extends MVPContract.Presenter<LoadDashBoard> {

        /**
         * To load dashboard data
         */
        void onDashboardLoad(String macAddress, String startDate, String endDate);
        /**
         * Like onDashboardLoad, the add, delete and reorder operations take the device mac
         * address explicitly.
         */
        void onDashboardAddEntry(String macAddress, AddNewDashboardEntry addNewDashboardEntry);
        void onDashboardEntryDelete(String macAddress, String code);
        /**
         * A reorder sends the full list of entries rather than one moved entry.
         */
        void onDashboardReorder(String macAddress, List<AddNewDashboardEntry> addNewDashboardEntryList);
    }
}
