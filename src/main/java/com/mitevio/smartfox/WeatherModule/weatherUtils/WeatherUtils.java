package com.mitevio.smartfox.WeatherModule.weatherUtils;

public class WeatherUtils {
    public static final float KELVIN_BASE = 273.15f;

    /**
     * Rounds half up to whole degrees, e.g. 300 K → 26.85 → "27".
     */
    public static String kelvinToCelciusRounded(double kelvinTemp) {
        //KELVIN_BASE is standard  physical constant
        return String.valueOf(Math.round(kelvinTemp - KELVIN_BASE));
    }

    public static double kelvinToCelcius(double kelvinTemp) {
        //KELVIN_BASE is standard  physical constant
        return (kelvinTemp - KELVIN_BASE);
    }


}
