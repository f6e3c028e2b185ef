/*
 * Builds Tab 2 data from JSON with Gson and hands it to EnergyResponseMap. It then toggles one
 * share and one whole side through updateEnergyDataBasedOnSelection, and replays the remembered
 * choices onto a newly parsed copy with resetDataBasedOnLastSelection. Every check reaches a
 * device through share, by segment, side and index.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.EnergyDataTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.SegmentsItem;

import org.junit.Test;

/** Tab 2's show/hide state: shares start hidden, sides shown, and a choice outlives a reload. */
public class EnergyResponseMapTest {

    /**
     * The first placeholder is the side's label and the second is the label of its first device.
     * The second device is Eigenverbrauch on both sides, so a label alone cannot tell the two
     * apart.
     */
    private static final String SIDE = "{\"label\":\"%s\",\"value\":10,\"isAvailable\":true,\"devices\":["
            + "{\"label\":\"%s\",\"value\":6,\"isAvailable\":true},{\"label\":\"Eigenverbrauch\",\"value\":4,\"isAvailable\":true}]}";
    private static final String SEGMENT = "{\"isAvailable\":true,\"Verbrauch\":" + String.format(SIDE, "Verbrauch", "Netzbezug")
            + ",\"Production\":" + String.format(SIDE, "Produktion", "Einspeisung") + "}";

    /**
     * Parses anew on each call, so the reloaded copy carries none of the map's earlier toggles;
     * its hidden flags can come only from the replay.
     */
    private static EnergyDataTab2 twoSegments() {
        return new Gson().fromJson("{\"date_type\":1,\"segments\":[" + SEGMENT + "," + SEGMENT + "]}", EnergyDataTab2.class);
    }

    /**
     * Index 0 is the side's own first device and index 1 its Eigenverbrauch entry.
     */
    private static DevicesItemChild share(EnergyDataTab2 data, int segment, boolean production, int index) {
        SegmentsItem s = data.getSegments().get(segment);
        return (production ? s.getProduction() : s.getVerbrauch()).getDevices().get(index);
    }

    @Test
    public void choicesApplyToEverySegmentAndSurviveNewData() {
        EnergyResponseMap map = new EnergyResponseMap(twoSegments());
        EnergyDataTab2 data = map.getEnergyData();
        assertFalse(data.getSegments().get(0).getProduction().isHidden());
        assertTrue(share(data, 0, true, 0).isHidden());

        // the client names each share's side; same labels on both sides stay apart
        DevicesItemChild selfUse = share(data, 1, true, 1);
        // The parent string equals the label that SEGMENT gives the production side.
        selfUse.setParent("Produktion");
        map.updateEnergyDataBasedOnSelection(selfUse);
        // Toggled in segment 1, the share is shown in segment 0 as well, while the Eigenverbrauch
        // under Verbrauch stays hidden.
        assertFalse(share(data, 0, true, 1).isHidden());
        assertFalse(share(data, 1, true, 1).isHidden());
        assertTrue(share(data, 0, false, 1).isHidden());
        // Passing a whole side rather than a share hides that side, and segment 1's copy follows.
        map.updateEnergyDataBasedOnSelection(data.getSegments().get(0).getVerbrauch());
        assertTrue(data.getSegments().get(1).getVerbrauch().isHidden());

        EnergyDataTab2 reloaded = twoSegments();
        map.resetDataBasedOnLastSelection(reloaded);
        // On the fresh parse, the toggled share is shown, the untouched share keeps its hidden
        // default, Verbrauch is hidden and production stays shown.
        assertFalse(share(reloaded, 1, true, 1).isHidden());
        assertTrue(share(reloaded, 1, true, 0).isHidden());
        assertTrue(reloaded.getSegments().get(0).getVerbrauch().isHidden());
        assertFalse(reloaded.getSegments().get(0).getProduction().isHidden());
    }
}
