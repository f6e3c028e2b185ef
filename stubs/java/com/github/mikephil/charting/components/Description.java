/*
 * Stand-in for the chart library (com.github.mikephil.charting), written from this app's call
 * sites only. The charts here draw no description text; the setting is kept.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
