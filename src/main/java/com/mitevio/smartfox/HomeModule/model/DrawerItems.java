package com.mitevio.smartfox.HomeModule.model;

/**
 * One row of the navigation drawer: icon, label and whether it is the selected screen.
 */
public class DrawerItems {

    private final int drawable;
    private final String text;
    private boolean selected;

    public DrawerItems(int drawable, String text) {
        this.drawable = drawable;
        this.text = text;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
