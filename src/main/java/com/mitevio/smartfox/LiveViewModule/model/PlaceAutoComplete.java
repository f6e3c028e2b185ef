package com.mitevio.smartfox.LiveViewModule.model;

/**
 * One place suggestion: its id, the full description and its primary and secondary text.
 */
public class PlaceAutoComplete {

    public CharSequence placeId;
    public CharSequence description;
    private String primary;
    private String secondary;

    public PlaceAutoComplete(CharSequence placeId, CharSequence description) {
        this.placeId = placeId;
        this.description = description;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
