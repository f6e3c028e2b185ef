/*
 * Keeps one energy data set for display and remembers, by label, which consumption and production
 * groups and their devices are hidden, so the choices survive when a new data set arrives. The
 * constructor and resetDataBasedOnLastSelection apply the remembered flags to a data set, adding
 * defaults for labels not yet seen. The two updateEnergyDataBasedOnSelection overloads flip one
 * flag and write it to both the map and the matching items. mapEnergyData and mapSegmentItem merge
 * fresh data into the held objects, keeping them in place where the list sizes match.
 */
package com.mitevio.smartfox.EnergyModule.views.EnergyTab2;

import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemChild;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.DevicesItemParent;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.EnergyDataTab2;
import com.mitevio.smartfox.EnergyModule.model.EnergyTab2.SegmentsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnergyResponseMap {
    /**
     * Static, so these three values are shared by every instance rather than held per data set.
     */
    public static String selectedDataSetId = "";
    public static int dataSetIndex;
    public static int stackIndex;

    private EnergyDataTab2 energyData = null;
    /**
     * Hidden flags keyed by parent label for groups and by parent label followed by device label
     * for devices. Entries are never removed, so one label's choice is applied to every segment
     * that uses it.
     */
    private HashMap<String, Boolean> hiddenDevicesMap = new HashMap<>();

    EnergyResponseMap(EnergyDataTab2 energyData) {
        this.energyData = energyData;
        // With a new, empty map this shows every group and hides every device; the field is kept
        // even when energyData is null or has no segments.
        resetDataBasedOnLastSelection(energyData);
    }

    /**
     * Hides every device in every segment without touching hiddenDevicesMap, so the objects and
     * the map can disagree until the next resetDataBasedOnLastSelection.
     */
    private void resetData() {
        for (int i = 0; i < energyData.getSegments().size(); i++) {
            for (int j = 0; j < energyData.getSegments().get(i).getVerbrauch().getDevices().size(); j++) {
                energyData.getSegments().get(i).getVerbrauch().getDevices().get(j).setHidden(true);
            }

            for (int j = 0; j < energyData.getSegments().get(i).getProduction().getDevices().size(); j++) {
                energyData.getSegments().get(i).getProduction().getDevices().get(j).setHidden(true);
            }
        }
    }

    /**
     * Labels already in the map get their stored flag; new group labels default to visible (false)
     * and new device keys to hidden (true), and are stored. The data replaces the held set only
     * when it has at least one segment.
     */
    public void resetDataBasedOnLastSelection(EnergyDataTab2 energyData) {
        if (energyData != null && energyData.getSegments() != null && !energyData.getSegments().isEmpty()) {
            for (int i = 0; i < energyData.getSegments().size(); i++) {
                if (!hiddenDevicesMap.containsKey(energyData.getSegments().get(i).getProduction().getLabel())) {
                    hiddenDevicesMap.put(energyData.getSegments().get(i).getProduction().getLabel(), false);
                    energyData.getSegments().get(i).getProduction().setHidden(false);
                } else {
                    energyData.getSegments().get(i).getProduction().setHidden(hiddenDevicesMap.get(energyData.getSegments().get(i).getProduction().getLabel()));
                }

                if (!hiddenDevicesMap.containsKey(energyData.getSegments().get(i).getVerbrauch().getLabel())) {
                    hiddenDevicesMap.put(energyData.getSegments().get(i).getVerbrauch().getLabel(), false);
                    energyData.getSegments().get(i).getVerbrauch().setHidden(false);
                } else {
                    energyData.getSegments().get(i).getVerbrauch().setHidden(hiddenDevicesMap.get(energyData.getSegments().get(i).getVerbrauch().getLabel()));
                }

                // Child device keys combine the parent label and the device label
                for (int j = 0; j < energyData.getSegments().get(i).getProduction().getDevices().size(); j++) {
                    // For a production group "Solar" with device "Roof" the key is "SolarRoof".
                    String key = energyData.getSegments().get(i).getProduction().getLabel() + energyData.getSegments().get(i).getProduction().getDevices().get(j).getLabel();
                    if (!hiddenDevicesMap.containsKey(key)) {
                        hiddenDevicesMap.put(key, true);
                        energyData.getSegments().get(i).getProduction().getDevices().get(j).setHidden(true);
                    } else {
                        energyData.getSegments().get(i).getProduction().getDevices().get(j).setHidden(hiddenDevicesMap.get(key));
                    }

                }

                for (int j = 0; j < energyData.getSegments().get(i).getVerbrauch().getDevices().size(); j++) {
                    String key = energyData.getSegments().get(i).getVerbrauch().getLabel() + energyData.getSegments().get(i).getVerbrauch().getDevices().get(j).getLabel();
                    if (!hiddenDevicesMap.containsKey(key)) {
                        hiddenDevicesMap.put(key, true);
                        energyData.getSegments().get(i).getVerbrauch().getDevices().get(j).setHidden(true);
                    } else {
                        energyData.getSegments().get(i).getVerbrauch().getDevices().get(j).setHidden(hiddenDevicesMap.get(key));
                    }
                }
            }
            // Assigned after the loop, so the held set always carries flags taken from the map.
            this.energyData = energyData;
        }
    }

    /**
     * Adopts the incoming data outright when nothing is held yet or the date type has changed,
     * hiding all devices in that case. Otherwise the held object keeps its identity and only its
     * fields are refreshed.
     */
    private void mapEnergyData(EnergyDataTab2 energyData) {
        if (this.energyData == null) {
            this.energyData = energyData;

            resetData();
        } else {
            if (this.energyData.getDateType() != energyData.getDateType()) {
                this.energyData = energyData;
                resetData();
                return;
            }

            this.energyData.setComment(energyData.getComment());
            this.energyData.setDateFrom(energyData.getDateFrom());
            this.energyData.setDateTo(energyData.getDateTo());
            this.energyData.setDateType(energyData.getDateType());

            // A different segment count replaces the whole list, so the new segments keep their
            // own hidden flags rather than the held ones.
            if (energyData.getSegments().size() != this.energyData.getSegments().size()) {
                this.energyData.setSegments(energyData.getSegments());
            } else {
                List<SegmentsItem> segmentsItems = new ArrayList<>();
                for (int i = 0; i < energyData.getSegments().size(); i++) {
                    // Segments are paired by index, so the order of segments must be the same in
                    // both sets.
                    segmentsItems.add(mapSegmentItem(energyData.getSegments().get(i), this.energyData.getSegments().get(i)));
                }

                this.energyData.setSegments(segmentsItems);
            }
        }
    }

    /**
     * Returns null for a null new segment, which then sits in the merged list. Hidden flags are
     * never copied here, so matched groups and devices keep what the user chose.
     */
    private SegmentsItem mapSegmentItem(SegmentsItem newEnergyData, SegmentsItem oldEnergyData) {
        if (newEnergyData == null) {
            return null;
        }

        oldEnergyData.setAvailable(newEnergyData.isAvailable());

        DevicesItemParent productionItem = newEnergyData.getProduction();
        if (productionItem != null) {
            oldEnergyData.getProduction().setAvailable(productionItem.isAvailable());
            oldEnergyData.getProduction().setColor(productionItem.getColor());

            // With equal sizes, devices are matched by index and the old objects are updated in
            // place; with unequal sizes the new list is adopted together with its own flags.
            if (oldEnergyData.getProduction().getDevices().size() != productionItem.getDevices().size()) {
                oldEnergyData.getProduction().setDevices(productionItem.getDevices());
            } else {
                List<DevicesItemChild> devicesItemChildren = new ArrayList<>();
                for (int i = 0; i < productionItem.getDevices().size(); i++) {
                    DevicesItemChild newItem = productionItem.getDevices().get(i);
                    DevicesItemChild oldItem = oldEnergyData.getProduction().getDevices().get(i);

                    oldItem.setValue(newItem.getValue());
                    oldItem.setUnit(newItem.getUnit());
                    oldItem.setLabel(newItem.getLabel());
                    oldItem.setColor(newItem.getColor());
                    oldItem.setAvailable(newItem.isAvailable());

                    devicesItemChildren.add(oldItem);
                }

                oldEnergyData.getProduction().setDevices(devicesItemChildren);
            }

            oldEnergyData.getProduction().setLabel(productionItem.getLabel());
            oldEnergyData.getProduction().setUnit(productionItem.getUnit());
            oldEnergyData.getProduction().setValue(productionItem.getValue());
        }

        DevicesItemParent verbrauchItem = newEnergyData.getVerbrauch();
        if (verbrauchItem != null) {
            oldEnergyData.getVerbrauch().setAvailable(verbrauchItem.isAvailable());
            oldEnergyData.getVerbrauch().setColor(verbrauchItem.getColor());

            if (oldEnergyData.getVerbrauch().getDevices().size() != verbrauchItem.getDevices().size()) {
                oldEnergyData.getVerbrauch().setDevices(verbrauchItem.getDevices());
            } else {
                List<DevicesItemChild> devicesItemChildren = new ArrayList<>();
                for (int i = 0; i < verbrauchItem.getDevices().size(); i++) {
                    DevicesItemChild newItem = verbrauchItem.getDevices().get(i);
                    DevicesItemChild oldItem = oldEnergyData.getVerbrauch().getDevices().get(i);

                    oldItem.setValue(newItem.getValue());
                    oldItem.setUnit(newItem.getUnit());
                    oldItem.setLabel(newItem.getLabel());
                    oldItem.setColor(newItem.getColor());
                    oldItem.setAvailable(newItem.isAvailable());

                    devicesItemChildren.add(oldItem);
                }

                oldEnergyData.getVerbrauch().setDevices(devicesItemChildren);
            }

            oldEnergyData.getVerbrauch().setLabel(verbrauchItem.getLabel());
            oldEnergyData.getVerbrauch().setUnit(verbrauchItem.getUnit());
            oldEnergyData.getVerbrauch().setValue(verbrauchItem.getValue());
        }

        return oldEnergyData;
    }

    public EnergyDataTab2 getEnergyData() {
        return energyData;
    }

    /**
     * An absent key and a key mapped to null both yield defaultValue.
     */
    private boolean getOrDefault(String key, boolean defaultValue){
        return hiddenDevicesMap.get(key) != null ? hiddenDevicesMap.get(key) : defaultValue;
    }

    public void updateEnergyDataBasedOnSelection(DevicesItemChild selectedDevice){
        if(selectedDevice == null){
            return;
        }

        // Built the same way as the keys in resetDataBasedOnLastSelection, from getParent() in
        // place of the group label.
        String deviceKey = selectedDevice.getParent() + selectedDevice.getLabel();
        boolean isHidden = false;

        // Flips the stored flag; a device with no entry becomes visible (false). For "HausBoiler"
        // stored as true, isHidden becomes false and the device is shown.
        if(hiddenDevicesMap.containsKey(deviceKey)){
            isHidden = !hiddenDevicesMap.get(deviceKey);
        }

        for(int i =  0; i < energyData.getSegments().size(); i++){
            // A segment is checked for production only when its consumption label does not match
            // the parent.
            if(energyData.getSegments().get(i).getVerbrauch().getLabel().equals(selectedDevice.getParent())){
                for(int j = 0; j < energyData.getSegments().get(i).getVerbrauch().getDevices().size(); j++){
                    if(energyData.getSegments().get(i).getVerbrauch().getDevices().get(j).getLabel().equals(selectedDevice.getLabel())){
                        energyData.getSegments().get(i).getVerbrauch().getDevices().get(j).setHidden(isHidden);
                        // The map changes only when a matching device is found, so selecting an
                        // unknown device leaves it untouched.
                        hiddenDevicesMap.put(deviceKey, isHidden);
                    }
                }
            } else {
                if(energyData.getSegments().get(i).getProduction().getLabel().equals(selectedDevice.getParent())){
                    for(int j = 0; j < energyData.getSegments().get(i).getProduction().getDevices().size(); j++){
                        if(energyData.getSegments().get(i).getProduction().getDevices().get(j).getLabel().equals(selectedDevice.getLabel())){
                            energyData.getSegments().get(i).getProduction().getDevices().get(j).setHidden(isHidden);
                            hiddenDevicesMap.put(deviceKey, isHidden);
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles a group the same way, by label alone: a stored true becomes false, and a label with
     * no entry becomes visible.
     */
    public void updateEnergyDataBasedOnSelection(DevicesItemParent selectedRawParent){
        if(selectedRawParent == null){
            return;
        }

        String parentDeviceLabel = selectedRawParent.getLabel();
        boolean isParentDeviceHidden = false;
        if(hiddenDevicesMap.containsKey(parentDeviceLabel)){
            isParentDeviceHidden = !hiddenDevicesMap.get(parentDeviceLabel);
        }

        for(int  i =0; i < energyData.getSegments().size(); i++){
            // All segments with this label get the same flag; consumption is preferred when both
            // groups of a segment share the label.
            if(energyData.getSegments().get(i).getVerbrauch().getLabel().equals(parentDeviceLabel)){
                energyData.getSegments().get(i).getVerbrauch().setHidden(isParentDeviceHidden);
                hiddenDevicesMap.put(parentDeviceLabel, isParentDeviceHidden);
            } else if(energyData.getSegments().get(i).getProduction().getLabel().equals(parentDeviceLabel)){
                energyData.getSegments().get(i).getProduction().setHidden(isParentDeviceHidden);
                hiddenDevicesMap.put(parentDeviceLabel, isParentDeviceHidden);
            }
        }
    }
}
