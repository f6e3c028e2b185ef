/*
 * Labels three consecutive days on the x-axis, starting at the first date given, or today if that
 * is null. Indexes 0 to 2 map to those days and any other index gets an empty label. A day that
 * matches today in DateUtil's day-month format shows "Heute". Any other day is rendered as German
 * "dd. MM". Highlighted text is the same as normal text.
 */
package com.mitevio.smartfox.EnergyModule.views.axislabelformatter;

import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.EnergyModule.DateUtils;
import com.github.mikephil.charting.renderer.SelectedLabelXAxisRender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ThreeDayAxisLabelFormatter extends AxisLabelFormatter{
    Date date1,date2,date3;

    public ThreeDayAxisLabelFormatter(Date date1, Date date2) {
        // A null start date falls back to the current moment, so the three labels then cover
        // today, tomorrow and the day after.
        if(date1 == null)
            date1 = new Date();
        Date nextDay = DateUtils.addDay(date1,1);
        Date nextDay2 = DateUtils.addDay(nextDay,1);
        if(nextDay2 == null)
            nextDay2 = new Date();
        this.date1 = date1;
        this.date2 = nextDay;
        this.date3 = nextDay2;
    }

    @Override
    public String getNormalText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        switch (index){
            case 0:
                return getStringFromDate(date1);
            case 1:
                return getStringFromDate(date2);
            case 2:
                return getStringFromDate(date3);
        }
        return "";
    }

    @Override
    public String getHighlightText(SelectedLabelXAxisRender selectedLabelXAxisRender, int index) {
        return getNormalText(selectedLabelXAxisRender,index);
    }

    private String getStringFromDate(Date d){
        // Both dates go through the same day-month formatter, so the match depends only on that
        // format's fields. Whatever it leaves out, such as the year, is not compared.
        if(DateUtil.getDayMonthFormat().format(d).equals(DateUtil.getDayMonthFormat().format(new Date())))
            return "Heute";
        else{
            // A day other than today yields, for example, "07. 03" for the seventh of March.
            DateFormat df = new SimpleDateFormat("dd. MM",Locale.GERMAN);
            return df.format(d);
        }
    }
}
