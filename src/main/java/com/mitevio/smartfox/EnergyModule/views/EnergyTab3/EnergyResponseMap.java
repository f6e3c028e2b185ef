/*
 * Keeps one normalized copy of the tab's segment data plus a per-label hidden flag that outlives
 * data refreshes. The constructor runs initEnergyData, which pads every segment to a common device
 * count with placeholders and registers or applies hidden flags. updateMap merges later responses
 * into the stored objects in place when date type and counts match, and replaces them otherwise.
 * The selection methods flip a label's flag in the map and on every matching item.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab3;

import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.DevicesItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.EnergyTab3Data;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.SegmentsItem;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab3.Verbrauch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnergyResponseMap {

    private static final String VERBRAUCH = "Verbrauch";
    private EnergyTab3Data energyData = null;
    private String defaultColorTint = "#c2c2c2";
    /**
     * Keyed only by label, so items sharing a label across segments always share one flag.
     */
    private HashMap<String, Boolean> hiddenDevicesMap;

    /**
     * Device slots per segment when no segment has any devices.
     */
    public static final int DEFAULT_DEVICES_COUNT = 4;

    /**
     * initEnergyData normalizes this same object in place.
     */
    EnergyResponseMap(final EnergyTab3Data energyTab3Data) {
        hiddenDevicesMap = new HashMap<>();
        this.energyData = energyTab3Data;
        initEnergyData(energyData);
    }

    public void updateMap(final EnergyTab3Data energyTab3Data) {
        mapEnergyData(energyTab3Data);
    }

    /**
     * No stored data or a different date type replaces the stored object outright; otherwise dates
     * are copied and a different segment count replaces the segment list. Only equal counts lead
     * to a per-index merge. Replacements are stored as received, without initEnergyData's padding
     * or flag handling.
     */
    private void mapEnergyData(final EnergyTab3Data energyTab3Data) {
        if (energyData == null) {
            energyData = energyTab3Data;
            return;
        }

        if (energyData.getDateType() != energyTab3Data.getDateType()) {
            energyData = energyTab3Data;
            return;
        }

        energyData.setDateFrom(energyTab3Data.getDateFrom());
        energyData.setDateTo(energyTab3Data.getDateTo());
        energyData.setDateType(energyTab3Data.getDateType());
        if (energyTab3Data.getSegments().size() != energyData.getSegments().size()) {
            energyData.setSegments(energyTab3Data.getSegments());
            return;
        }

        // The new list holds the old segment objects that mapSegmentItem updated; a null new
        // segment leaves null at its index.
        final List<SegmentsItem> segmentsItems = new ArrayList<>();
        for (int i = 0; i < energyTab3Data.getSegments().size(); i++) {
            segmentsItems.add(mapSegmentItem(energyTab3Data.getSegments().get(i),
                    energyData.getSegments().get(i)));
        }
        energyData.setSegments(segmentsItems);
    }

    /**
     * Values are copied onto the old items and the old instances are kept; their hidden flag is
     * the label's stored choice (a new label registers as visible), so placeholders filled with
     * real values show. A segment without a devices list keeps its old ones. If the device count
     * changed, the new list replaces the old one and loses those flags.
     */
    private SegmentsItem mapSegmentItem(final SegmentsItem newSegmentItem, final SegmentsItem oldSegmentItem) {
        if (newSegmentItem == null) return null;

        oldSegmentItem.setAvailable(newSegmentItem.isAvailable());

        final Verbrauch newVerbrauch = newSegmentItem.getVerbrauch();
        if (newVerbrauch != null) {
            // Requires the old segment to have a Verbrauch, which initEnergyData gives every
            // segment.
            oldSegmentItem.getVerbrauch().setAvailable(newVerbrauch.isAvailable());
            oldSegmentItem.getVerbrauch().setColor(newVerbrauch.getColor());
            oldSegmentItem.getVerbrauch().setLabel(newVerbrauch.getLabel());
            oldSegmentItem.getVerbrauch().setUnit(newVerbrauch.getUnit());
            oldSegmentItem.getVerbrauch().setValue(newVerbrauch.getValue());
            if (!hiddenDevicesMap.containsKey(newVerbrauch.getLabel())) hiddenDevicesMap.put(newVerbrauch.getLabel(), false);
            oldSegmentItem.getVerbrauch().setHidden(hiddenDevicesMap.get(newVerbrauch.getLabel()));
        }

        if (newSegmentItem.getDevices() == null) return oldSegmentItem;
        if (oldSegmentItem.getDevices().size() != newSegmentItem.getDevices().size()) {
            oldSegmentItem.setDevices(newSegmentItem.getDevices());
            return oldSegmentItem;
        }

        final List<DevicesItem> devicesItems = new ArrayList<>();
        for (int i = 0; i < newSegmentItem.getDevices().size(); i++) {
            final DevicesItem newDevicesItem = newSegmentItem.getDevices().get(i);
            final DevicesItem oldDevicesItem = oldSegmentItem.getDevices().get(i);

            oldDevicesItem.setValue(newDevicesItem.getValue());
            oldDevicesItem.setUnit(newDevicesItem.getUnit());
            oldDevicesItem.setLabel(newDevicesItem.getLabel());
            oldDevicesItem.setColor(newDevicesItem.getColor());
            oldDevicesItem.setAvailable(newDevicesItem.isAvailable());
            if (!hiddenDevicesMap.containsKey(newDevicesItem.getLabel())) hiddenDevicesMap.put(newDevicesItem.getLabel(), false);
            oldDevicesItem.setHidden(hiddenDevicesMap.get(newDevicesItem.getLabel()));
            devicesItems.add(oldDevicesItem);
        }
        oldSegmentItem.setDevices(devicesItems);

        return oldSegmentItem;
    }

    public EnergyTab3Data getEnergyData() {
        return energyData;
    }

    /**
     * A known label flips its stored flag; an unknown one gets false. Example: label A stored
     * false gives true, set on every device labelled A in all segments. The map is written only
     * when some device matches.
     */
    public void updateEnergyDataBasedOnSelection(final DevicesItem devicesItems) {
        if (devicesItems == null) return;
        boolean hidden = false;
        if (hiddenDevicesMap.containsKey(devicesItems.getLabel())) {
            hidden = !hiddenDevicesMap.get(devicesItems.getLabel());
        }

        for (int i = 0; i < energyData.getSegments().size(); i++) {
            for (int j = 0; j < energyData.getSegments().get(i).getDevices().size(); j++) {
                // Requires each segment to have a devices list and each device a non-null label.
                if (energyData.getSegments().get(i).getDevices().get(j).getLabel().equals(devicesItems.getLabel())) {
                    energyData.getSegments().get(i).getDevices().get(j).setHidden(hidden);

                    hiddenDevicesMap.put(devicesItems.getLabel(), hidden);
                }
            }
        }
    }

    /**
     * Same toggle, checked against each segment's single Verbrauch.
     */
    public void updateEnergyDataBasedOnSelection(final Verbrauch verbrauch) {
        if (verbrauch == null) return;
        boolean hidden = false;
        if (hiddenDevicesMap.containsKey(verbrauch.getLabel())) {
            hidden = !hiddenDevicesMap.get(verbrauch.getLabel());
        }

        for (int i = 0; i < energyData.getSegments().size(); i++) {
            if (energyData.getSegments().get(i).getVerbrauch().getLabel().equals(verbrauch.getLabel())) {
                energyData.getSegments().get(i).getVerbrauch().setHidden(hidden);

                hiddenDevicesMap.put(verbrauch.getLabel(), hidden);
            }
        }
    }

    /**
     * Example: device lists of sizes 3, 5 and null give devicesCount 5; the null list becomes five
     * placeholders and the list of 3 gets two appended. With no devices anywhere, each segment
     * gets four.
     */
    public void initEnergyData(final EnergyTab3Data energyTab3Data) {
        int devicesCount = 0;
        for (int i = 0; i < energyTab3Data.getSegments().size(); i++) {
            if (energyTab3Data.getSegments().get(i) != null && energyTab3Data.getSegments().get(i).getDevices() != null && devicesCount < energyTab3Data.getSegments().get(i).getDevices().size()) {
                devicesCount = energyTab3Data.getSegments().get(i).getDevices().size();
            }
        }

        if (devicesCount == 0) {
            devicesCount = DEFAULT_DEVICES_COUNT; // standard
        }

        for (int i = 0; i < energyTab3Data.getSegments().size(); i++) {
            SegmentsItem segmentsItem = energyTab3Data.getSegments().get(i);
            if (segmentsItem != null && segmentsItem.isAvailable()) {

                if (segmentsItem.getVerbrauch() == null) {
                    segmentsItem.setVerbrauch(getDummyVerbrauch());
                } else {
                    // A new Verbrauch label is registered as visible but the item's own hidden
                    // value is left unchanged, whereas new device labels are also set visible on
                    // the item.
                    if (!hiddenDevicesMap.containsKey(segmentsItem.getVerbrauch().getLabel())) {
                        hiddenDevicesMap.put(segmentsItem.getVerbrauch().getLabel(), false);
                    } else {
                        segmentsItem.getVerbrauch().setHidden(hiddenDevicesMap.get(segmentsItem.getVerbrauch().getLabel()));
                    }
                }

                if (segmentsItem.getDevices() == null || segmentsItem.getDevices().isEmpty()) {
                    final List<DevicesItem> devicesItems = new ArrayList<>();
                    for (int j = 0; j < devicesCount; j++) {
                        devicesItems.add(getDummyDevice());
                    }
                    segmentsItem.setDevices(devicesItems);
                } else {
                    for (int j = 0; j < segmentsItem.getDevices().size(); j++) {
                        if (!hiddenDevicesMap.containsKey(segmentsItem.getDevices().get(j).getLabel())) {
                            hiddenDevicesMap.put(segmentsItem.getDevices().get(j).getLabel(), false);
                            segmentsItem.getDevices().get(j).setHidden(false);
                        } else {
                            segmentsItem.getDevices().get(j).setHidden(hiddenDevicesMap.get(segmentsItem.getDevices().get(j).getLabel()));
                        }
                    }
                }

            } else {
                // segment fehlt oder ist nicht verfügbar: mit platzhaltern für verbrauch & devices füllen
                if (segmentsItem == null) {
                    // A missing segment is replaced in the list itself; either way the segment
                    // ends unavailable with only placeholders, dropping any data it had.
                    segmentsItem = new SegmentsItem();
                    energyTab3Data.getSegments().set(i, segmentsItem);
                }
                segmentsItem.setVerbrauch(getDummyVerbrauch());
                final List<DevicesItem> devicesItems = new ArrayList<>();
                for (int j = 0; j < devicesCount; j++) {
                    devicesItems.add(getDummyDevice());
                }
                segmentsItem.setDevices(devicesItems);
                segmentsItem.setAvailable(false);
            }

            // push empty devices
            if (segmentsItem.getDevices().size() < devicesCount) {
                // The shortfall is appended to the existing list, which must accept add.
                final int neededRepeatCount = devicesCount - segmentsItem.getDevices().size();
                for (int j = 0; j < neededRepeatCount; j++) {
                    segmentsItem.getDevices().add(getDummyDevice());
                }
            }
        }
        energyData = energyTab3Data;
    }

    /**
     * Placeholders are unavailable and hidden with zero value and the default tint, and are not
     * registered in hiddenDevicesMap.
     */
    private Verbrauch getDummyVerbrauch() {
        Verbrauch verbrauch = new Verbrauch();
        verbrauch.setAvailable(false);
        verbrauch.setColor(defaultColorTint);
        verbrauch.setLabel(VERBRAUCH);
        verbrauch.setUnit("");
        verbrauch.setValue(0.0);
        verbrauch.setHidden(true);
        return verbrauch;
    }

    private DevicesItem getDummyDevice() {
        final DevicesItem devicesItem = new DevicesItem();
        devicesItem.setColor(defaultColorTint);
        devicesItem.setHidden(true);
        devicesItem.setAvailable(false);
        devicesItem.setLabel("");
        devicesItem.setUnit("");
        devicesItem.setValue(0.0);
        return devicesItem;
    }
}
