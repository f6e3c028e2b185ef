/*
 * Turns chart x-axis positions into clock labels for one day. Each position is rounded to a whole
 * index, and only five indices, all worked out from the list size taken at construction, get a
 * label; every other position gets an empty string.
 */
package com.mitevio.smartfox.PowerModule.views;

import com.mitevio.smartfox.PowerModule.model.ValuesItem;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class MXaxisFormatter implements IAxisValueFormatter{

    List<ValuesItem> valuesItemsReference;
    long firstTimeStamp;
    int size;

    public MXaxisFormatter(List<ValuesItem> valuesItemsReference){

        this.valuesItemsReference = valuesItemsReference;
        // The size is read once here, so later changes to the list do not move the labels.
        this.size = valuesItemsReference.size();
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String txtAxis = "";
        int valueInt = Math.round(value);
        // With 48 items, middle is 24, so index 0 gives 00:00, 23 gives 12:00, 36 gives 18:00, 12
        // gives 06:00 and 48 gives 24:00. The checks run in order, so the first match wins.
        int middle = size/2;

        if(valueInt == 0){
            txtAxis = "00:00";
        }
        else if(valueInt == middle-1){
            txtAxis = "12:00";
        }
        else if(valueInt == middle+middle/2){
            txtAxis = "18:00";
        }
        else if(valueInt == middle-middle/2){
            txtAxis = "06:00";
        }
        else if(valueInt == size){
            txtAxis = "24:00";
        }

        return txtAxis;
    }

}
