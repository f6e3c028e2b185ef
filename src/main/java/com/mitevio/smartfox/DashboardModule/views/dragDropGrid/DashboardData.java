/*
 * Holds one tile of the dashboard grid as a mutable record behind AbstractDashBoardData's
 * accessors. Every getter returns its field, and every setter overwrites it with no checks. The
 * constructor takes all nine values, so a tile is fully set up in one call, and later changes
 * happen in place on the same object.
 */
package com.mitevio.smartfox.DashboardModule.views.dragDropGrid;

/**
 * One tile of the grid, in memory. The id is given by DashboardGridViewModel and kept through
 * moves.
 */
public class DashboardData extends AbstractDashBoardData {

    /**
     * A primitive flag, so it is never null.
     */
    private boolean available;
    private String unit;
    private String code;
    private String color;
    private String size;
    private String name;
    /**
     * A double, so fractional readings keep their decimals; as a primitive it is 0.0 rather than
     * null when unknown.
     */
    private double value;
    /**
     * Position among the tiles; this class neither checks nor renumbers it.
     */
    private int order;
    private long id;

    /**
     * The order of the arguments matters: unit comes before code, then color, size and name, and
     * swapping two of these Strings still compiles.
     */
    public DashboardData(boolean available, String unit, String code, String color, String size,
                         String name, double value, int order, long id) {
        this.available = available;
        this.unit = unit;
        this.code = code;
        this.color = color;
        this.size = size;
        this.name = name;
        this.value = value;
        this.order = order;
        this.id = id;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getSize() {
        return size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }
}
