/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. The charts here draw no legend; the setting is kept.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
