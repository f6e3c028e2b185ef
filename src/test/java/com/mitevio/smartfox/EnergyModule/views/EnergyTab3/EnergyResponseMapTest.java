/*
 * Parses Tab 3 data with Gson, wraps it in EnergyResponseMap and reads the prepared copy back
 * through getEnergyData. The first test toggles a device through updateEnergyDataBasedOnSelection
 * and replays that choice onto a fresh parse with initEnergyData. The second test starts from a
 * segment list that holds a JSON null and swaps in new data with updateMap.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.SegmentsItem;

import org.junit.Test;

/** Tab 3's segments: padded to one device count, devices shown until tapped, choices kept. */
public class EnergyResponseMapTest {

    /**
     * There are three segments: one with a single device, one with two devices, and an unavailable
     * one with neither Verbrauch nor Devices. The map has to pad the first and fill in the last.
     */
    private static EnergyTab3Data data() {
        String verbrauch = "\"Verbrauch\":{\"label\":\"Verbrauch\",\"value\":900,\"isAvailable\":true,\"color\":\"#1E88E5\"}";
        String boiler = "{\"label\":\"Boiler\",\"value\":300,\"isAvailable\":true}";
        String pump = "{\"label\":\"Wärmepumpe\",\"value\":200,\"isAvailable\":true}";
        return new Gson().fromJson("{\"date_type\":0,\"segments\":["
                + "{\"isAvailable\":true," + verbrauch + ",\"Devices\":[" + boiler + "]},"
                + "{\"isAvailable\":true," + verbrauch + ",\"Devices\":[" + boiler + "," + pump + "]},"
                + "{\"isAvailable\":false}]}", EnergyTab3Data.class);
    }

    private static DevicesItem device(EnergyTab3Data data, int segment, int index) {
        return data.getSegments().get(segment).getDevices().get(index);
    }

    @Test
    public void segmentsArePaddedAndChoicesApplyEverywhere() {
        EnergyResponseMap map = new EnergyResponseMap(data());
        EnergyTab3Data data = map.getEnergyData();
        // The longest device list has two entries, so every segment ends up with two, and padded
        // entries carry an empty label.
        for (SegmentsItem s : data.getSegments()) assertEquals(2, s.getDevices().size());
        assertEquals("", device(data, 0, 1).getLabel());
        SegmentsItem future = data.getSegments().get(2);
        assertFalse(future.isAvailable());
        // The unavailable segment gets a Verbrauch object marked unavailable instead of none.
        assertFalse(future.getVerbrauch().isAvailable());
        assertFalse(device(data, 1, 0).isHidden());

        // Tapping Boiler in segment 1 also hides the Boiler at the same position in segment 0,
        // while Wärmepumpe stays shown.
        map.updateEnergyDataBasedOnSelection(device(data, 1, 0));
        assertTrue(device(data, 0, 0).isHidden());
        assertTrue(device(data, 1, 0).isHidden());
        assertFalse(device(data, 1, 1).isHidden());

        EnergyTab3Data reloaded = data();
        // initEnergyData reapplies the remembered choice to the fresh parse. A second tap toggles
        // it back, again across segments.
        map.initEnergyData(reloaded);
        assertTrue(device(reloaded, 1, 0).isHidden());
        map.updateEnergyDataBasedOnSelection(device(reloaded, 1, 0));
        assertFalse(device(reloaded, 0, 0).isHidden());
    }

    @Test
    public void missingSegmentsArePaddedAndARefreshFillsThePlaceholders() {
        String verbrauch = "\"Verbrauch\":{\"label\":\"Verbrauch\",\"value\":900,\"isAvailable\":true}";
        String devices = "\"Devices\":[{\"label\":\"Boiler\",\"value\":300,\"isAvailable\":true},";
        String day = "{\"isAvailable\":true," + verbrauch + "," + devices + "{\"label\":\"Wärmepumpe\",\"value\":200,\"isAvailable\":true}]}";
        Gson gson = new Gson();
        // The JSON null in the middle becomes an unavailable segment padded to two device entries.
        EnergyResponseMap map = new EnergyResponseMap(gson.fromJson("{\"date_type\":0,\"segments\":["
                + day + ",null,{\"isAvailable\":false}]}", EnergyTab3Data.class));
        SegmentsItem missing = map.getEnergyData().getSegments().get(1);
        assertFalse(missing.isAvailable());
        assertEquals(2, missing.getDevices().size());

        // the missing day stays without devices, the last one now has data and a new device
        map.updateMap(gson.fromJson("{\"date_type\":0,\"segments\":[" + day + ",{\"isAvailable\":false},{\"isAvailable\":true,"
                + verbrauch + "," + devices + "{\"label\":\"E-Auto\",\"value\":100,\"isAvailable\":true}]}]}", EnergyTab3Data.class));
        EnergyTab3Data data = map.getEnergyData();
        // The placeholder of the unavailable middle segment keeps its empty label after the
        // refresh.
        assertEquals("", device(data, 1, 0).getLabel());
        assertFalse(data.getSegments().get(2).getVerbrauch().isHidden());
        // Index 1 of the last segment is now E-Auto, which no earlier choice touched. It starts
        // shown, and one tap hides it.
        assertFalse(device(data, 2, 1).isHidden());
        map.updateEnergyDataBasedOnSelection(device(data, 2, 1));
        assertTrue(device(data, 2, 1).isHidden());
    }
}
