package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewData;
import com.mitevio.smartfox.LiveViewModule.model.LiveViewDataItem;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;
import com.mitevio.smartfox.LiveViewModule.views.BoilerDialog;
import com.mitevio.smartfox.LiveViewModule.views.CarChargerDialog;
import com.mitevio.smartfox.LiveViewModule.views.WarmPumpDialog;
import com.mitevio.smartfox.R;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The dialogs of the device tiles, opened with the tiles' bundles. */
public class DeviceDialogsTest extends LiveViewTestCase {

    private static String text(View dialog, int id) {
        return ((TextViewPlus) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void boilerNameModeAndPercentAreStored() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        BoilerDialog dialog = BoilerDialog.getInstance(host());
        dialog.showDialog(bundle(BoilerDialog.BUNDLE_EXTRA_BOILER_STRING, live.getLiveviewData().getBoiler(), live));
        idle();
        View v = dialog.getView();
        EditText title = v.findViewById(R.id.editDialogTitle);
        assertEquals("Boiler Keller", title.getText().toString());
        Spinner mode = v.findViewById(R.id.spinnerBoilerStatus);
        assertEquals(2, mode.getSelectedItemPosition());

        v.findViewById(R.id.imageEdit).performClick();
        title.setText("Speicher");
        mode.setSelection(1);
        idle();
        IndicatorSeekBar seekBar = v.findViewById(R.id.seekbarBoiler);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        seekBar.setProgress(75);
        v.findViewById(R.id.buttonBoilerSubmit).performClick();
        waitFor(() -> "Erfolg".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Speicher".equals(device().boilerName));
        assertEquals("M", device().boilerState);
        assertEquals(75, device().boilerPercent);
        LiveViewDataItem boiler = live().getLiveviewData().getBoiler();
        assertEquals("M", boiler.getStatus());
        assertEquals(75, boiler.getValue(), 0);
        assertEquals(1125, boiler.getPower(), 0);
    }

    @Test
    public void carChargerModeIsStored() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        CarChargerDialog dialog = CarChargerDialog.getInstance(host());
        dialog.showDialog(bundle(CarChargerDialog.BUNDLE_EXTRA_CAR_CHARGER_STRING, live.getLiveviewData().getCarCharger(), live));
        idle();
        View v = dialog.getView();
        assertEquals("Kapazität", text(v, R.id.textLabel3));
        assertEquals("40 kWh", text(v, R.id.textValue3));
        ((Spinner) v.findViewById(R.id.spinnerCarChargerStatus)).setSelection(0);
        v.findViewById(R.id.buttonCarchargerSubmit).performClick();
        waitFor(() -> "0".equals(device().carChargerState));
        LiveViewDataItem charger = live().getLiveviewData().getCarCharger();
        assertEquals("0", charger.getStatus());
        assertEquals(0, charger.getValue(), 0);
    }

    @Test
    public void warmPumpShowsItsValues() throws Exception {
        login("anna@example.com");
        WrapperLivedataWithDeviceId live = live();
        LiveViewData data = live.getLiveviewData();
        LiveViewDataItem pump = data.getWarmePump();
        Bundle b = bundle(WarmPumpDialog.BUNDLE_EXTRA_WARM_PUMP_STRING, pump, live);
        WarmPumpDialog dialog = WarmPumpDialog.getInstance(host());
        dialog.showDialog(b);
        idle();
        View v = dialog.getView();
        assertEquals(Utils.formattedLiveViewValue(context, pump.getValue(), "W"), text(v, R.id.textValueElectric));
        assertEquals(Utils.formattedLiveViewValue(context, pump.getThermvalue(), "W"), text(v, R.id.textValueThermal));
        assertEquals(Math.round(pump.getTemperatureBuffer()) + "°", text(v, R.id.textValue3));
    }
}
