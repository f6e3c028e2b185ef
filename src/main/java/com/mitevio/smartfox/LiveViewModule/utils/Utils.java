/*
 * Normalises a device timestamp to the digit count of the current time in milliseconds by padding
 * it with trailing zeros.
 */
package com.mitevio.smartfox.LiveViewModule.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class Utils {

    /**
     * Shorter values are right-padded: with a 13-digit current time, 12345 becomes 1234500000000.
     * Values already that long or longer are returned unchanged.
     */
    public static long arrangedTimestamp(long deviceTS)
    {
        long ts = deviceTS;

        String timeStamp = String.valueOf(ts);

        String wantedPerfectTimeStamp = String.valueOf(System.currentTimeMillis());

        if(timeStamp.length() < wantedPerfectTimeStamp.length())
        {
            //need to append zeros
            StringBuilder stringBuilder= new StringBuilder();
            int x;
            char [] stringArray = timeStamp.toCharArray();
            for( x=0; x < wantedPerfectTimeStamp.length(); x++)
            {
                try {
                    stringBuilder.append(stringArray[x]);
                }catch (IndexOutOfBoundsException ie){
                    stringBuilder.append("0");
                }
            }

            ts = Long.valueOf(stringBuilder.toString());
        }
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        tz.getRawOffset();

        return  ts;

    }
}
