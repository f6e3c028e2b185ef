/*
 * Gson model for one device's series in the power report: display name, colour, unit, total and
 * timed values, plus hidden and filled flags. isHiddenForceFully and hasValidData both ask whether
 * any value is above zero. getMaxValue gives the largest value in the series.
 */
package com.mitevio.smartfox.PowerModule.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesItem {
    @SerializedName("ishidden")
    private boolean ishidden;
    @SerializedName("isFilled")
    private boolean isFilled = true;
    @SerializedName("total")
    private double totalValue;
    @SerializedName("unit")
    private String unit;
    @SerializedName("color")
    private String color;
    @SerializedName("values")
    private List<ValuesItem> values;
    @SerializedName("name")
    private String name;


    public boolean isHidden() {
        return ishidden;
    }
    /**
     * Transient, so Gson neither reads nor writes it; null means the answer is not yet computed.
     */
    private transient Boolean isHiddenForcefully = null;
    public Boolean isHiddenForceFully() {
        // Computed once and then cached: true when no value is above zero. For example, values 0,
        // 0 and -2 give true, while 0 and 3 give false. Later edits to values are not seen after
        // the first call, and values must be non-null on that call.
        if(isHiddenForcefully == null) {
            Boolean hasPositiveValue = false;
            for (ValuesItem valuesItem : values) {
                if (valuesItem.getValue() > 0) {
                    hasPositiveValue = true;
                    isHiddenForcefully = false;
                    break;
                }
            }
            if (!hasPositiveValue) {
                isHiddenForcefully = true;
            }
        }
        return isHiddenForcefully;
    }

    public void setIshidden(boolean ishidden) {
        this.ishidden = ishidden;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setFilled(boolean filled) {
        isFilled = filled;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setValues(List<ValuesItem> values) {
        this.values = values;
    }

    public List<ValuesItem> getValues() {
        return values;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public double getMaxValue() {
        double maxValue = 0d;
        // Returns 0 for a null or empty list; otherwise it returns the largest value even when it
        // is negative, so values -3 and -1 give -1.
        if (values != null && !values.isEmpty()) {
            ValuesItem valuesItem = Collections.max(values, new Comparator<ValuesItem>() {
                @Override
                public int compare(ValuesItem valuesItem, ValuesItem t1) {
                    if (valuesItem.getValue() < t1.getValue())
                        return -1;
                    if (valuesItem.getValue() == t1.getValue())
                        return 0;
                    return 1;
                }
            });
            if (valuesItem != null)
                maxValue = valuesItem.getValue();
        }

        return maxValue;
    }

    /**
     * Same positive-value test as isHiddenForceFully, but it is recomputed on every call and
     * returns false, not an exception, for a null list.
     */
    public boolean hasValidData() {
        if (this.values == null)
            return false;
        else {
            for (ValuesItem valuesItem : values) {
                if (valuesItem.getValue() > 0)
                    return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Leaves out the hidden, filled and total fields.
        return
                "DevicesItem{" +
                        "unit = '" + unit + '\'' +
                        ",color = '" + color + '\'' +
                        ",values = '" + values + '\'' +
                        ",name = '" + name + '\'' +
                        "}";
    }
}
