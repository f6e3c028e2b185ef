/*
 * Describes one dashboard tile as a set of abstract getters and setters: availability, unit, code,
 * color, size, name, numeric value, order and id. The grid adapter reads these when binding a
 * tile, and reads the id as the tile's stable RecyclerView id.
 */
package com.mitevio.smartfox.DashboardModule.views.dragDropGrid;

public abstract class AbstractDashBoardData {

    public abstract boolean isAvailable();

    public abstract String getUnit();

    public abstract String getCode();

    public abstract String getColor();

    public abstract String getSize();

    public abstract String getName();

    public abstract double getValue();

    public abstract int getOrder();

    public abstract long getId();

    public abstract void setAvailable(boolean available);

    public abstract void setUnit(String unit);

    public abstract void setCode(String code);

    public abstract void setSize(String size);

    public abstract void setName(String name);

    public abstract void setValue(double value);

    public abstract void setOrder(int order);

    public abstract void setColor(String color);

    public abstract void setId(long id);
}
