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
        for (SegmentsItem s : data.getSegments()) assertEquals(2, s.getDevices().size());
        assertEquals("", device(data, 0, 1).getLabel());
        SegmentsItem future = data.getSegments().get(2);
        assertFalse(future.isAvailable());
        assertFalse(future.getVerbrauch().isAvailable());
        assertFalse(device(data, 1, 0).isHidden());

        map.updateEnergyDataBasedOnSelection(device(data, 1, 0));
        assertTrue(device(data, 0, 0).isHidden());
        assertTrue(device(data, 1, 0).isHidden());
        assertFalse(device(data, 1, 1).isHidden());

        EnergyTab3Data reloaded = data();
        map.initEnergyData(reloaded);
        assertTrue(device(reloaded, 1, 0).isHidden());
        map.updateEnergyDataBasedOnSelection(device(reloaded, 1, 0));
        assertFalse(device(reloaded, 0, 0).isHidden());
    }
}
