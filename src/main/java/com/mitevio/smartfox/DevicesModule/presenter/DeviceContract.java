/*
 * Pairs a presenter that loads devices and sets the default device with a view that shows a loader
 * and then a message or the list.
 */
package com.mitevio.smartfox.DevicesModule.presenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.DevicesModule.model.Device;

import java.util.List;

public interface DeviceContract {

    interface MyDevicesPresenter extends MVPContract.Presenter<MyDevicesView> {
        void fetchMyDevices();
        /**
         * Only the MAC reaches the server; the implementation stores the other three values
         * locally after success.
         */
        void updateDefaultMac(String macAddress, String reg1, String reg2, String version);

    }

    interface MyDevicesView extends MVPContract.View {
        void showLoader(String msg);

        void onSuccess(String msg);

        void onError(String msg);

        void onSuccess(List<Device> deviceResponse);

    }
}
