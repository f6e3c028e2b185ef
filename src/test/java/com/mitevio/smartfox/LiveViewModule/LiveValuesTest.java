/*
 * Checks which device the live presenter asks for when no device is selected, and which request
 * parameters it sends, by driving the presenter through the live() helper against the test server.
 * Also pins the text formatters in Utils that the tiles and dialogs use: values from 1000 up are
 * scaled to kilo units with a decimal comma, and dialogs always use kilo units.
 */
package com.mitevio.smartfox.LiveViewModule;

import static org.junit.Assert.assertEquals;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.LiveViewModule.model.WrapperLivedataWithDeviceId;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The live answer's device and the formatting of its values. */
public class LiveValuesTest extends LiveViewTestCase {

    @Test
    public void withoutASelectedDeviceTheFirstDeviceIsAsked() throws Exception {
        login("anna@example.com");
        // With no selected device, the presenter has to fall back to the user's first device.
        PreferenceHelper.with(context).remove("selected_device");
        WrapperLivedataWithDeviceId live = live();
        assertEquals("00:1A:2B:3C:4D:5E", live.getDeviceId());
        assertEquals("Berlin, Deutschland", live.getLiveviewData().getLocation().getName());

        // the request carries the registers and version of the device it asks for
        final Map<String, String> asked = new ConcurrentHashMap<>();
        // Replaces the live endpoint so it records the request's parameters and answers with just
        // a timestamp. The map is concurrent because the handler may run on a server thread while
        // the test reads it.
        server.post("/api/reports/live", req -> {
            asked.putAll(req.params());
            return Collections.singletonMap("timestamp", Collections.singletonMap("value", 1700000000));
        });
        // Cleared again so the second request also goes through the no-selection path.
        PreferenceHelper.with(context).remove("selected_device");
        live();
        assertEquals(Arrays.asList("00:1A:2B:3C:4D:5E", "1234", "5678", "2.1"),
                Arrays.asList(asked.get("mac"), asked.get("reg1"), asked.get("reg2"), asked.get("version")));
    }

    @Test
    public void valuesAndUnitsAgreeAndDialogValuesAreInKilo() {
        // tiles and circles: from 1000 on in kW/kWh, the sign kept in the value only
        assertEquals("850", Utils.formattedValueWithoutUnit(850).toString());
        assertEquals("W", Utils.formattedUnit(context, 850, "W").toString());
        // The sign stays in the value and not in the unit: -3450 W becomes "-3,45" with "kW".
        assertEquals("-3,45", Utils.formattedValueWithoutUnit(-3450).toString());
        assertEquals("kW", Utils.formattedUnit(context, -3450, "W").toString());
        // The UI variant keeps one decimal: 12345 becomes "12,3".
        assertEquals("12,3", Utils.formattedValueWithoutUnitForUI(12345).toString());
        assertEquals("kWh", Utils.formattedUnit(context, 12345, "Wh").toString());
        assertEquals("%", Utils.formattedUnit(context, 87, "%").toString());
        // A null unit gives an empty unit text, not an error.
        assertEquals("", Utils.formattedUnit(context, 87, null).toString());
        // dialogs: always kW/kWh, decimal comma, no grouping (ProductionDialog reads them back)
        assertEquals("8,5 kW", Utils.formattedLiveViewValue(context, 8500, "W"));
        // Dialogs switch to kW even below 1000: 850 W becomes "0,85 kW".
        assertEquals("0,85 kW", Utils.formattedLiveViewValue(context, 850, "W"));
        // No digit grouping: 1234500 Wh becomes "1234,5 kWh".
        assertEquals("1234,5 kWh", Utils.formattedLiveViewValue(context, 1234500, "Wh"));
        // A value already in kWh is not scaled again.
        assertEquals("40 kWh", Utils.formattedLiveViewValue(context, 40, "kWh"));
        assertEquals("55,5", Utils.getGermanFormattedValue(55.5));
        assertEquals("Boiler Keller", Utils.toTitlecase("boiler KELLER"));
    }
}
