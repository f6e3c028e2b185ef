package com.mitevio.smartfox.EnergyModule.model.EnergyTab3;

/**
 * A Tab 3 segment's total consumption: the same fields as one device's share.
 */
public class Verbrauch extends DevicesItem {
}
