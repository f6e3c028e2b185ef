package com.mitevio.smartfox.BaseModule.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * Formatting and screen helpers shared by the modules.
 */
public class Utils {

    public static String getFormattedDate(DateFormat format, long millis) {
        return format.format(new Date(millis));
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ----- dashboard tiles -----

    /** Energy units in steps of 1000; a tile value in one of them is shown in the largest step below 1000. */
    private static final String[] DASHBOARD_ENERGY_UNITS = {"Wh", "kWh", "MWh", "GWh"};

    /** Index of the unit in DASHBOARD_ENERGY_UNITS, or -1. */
    private static int dashboardEnergyUnit(String unit) {
        for (int i = 0; i < DASHBOARD_ENERGY_UNITS.length; i++)
            if (DASHBOARD_ENERGY_UNITS[i].equalsIgnoreCase(unit)) return i;
        return -1;
    }

    /** Steps of 1000 from an energy unit up to the one the value is shown in; 0 for other units. */
    private static int dashboardUnitSteps(double value, String unit) {
        int i = dashboardEnergyUnit(unit), steps = 0;
        while (i >= 0 && i + steps < DASHBOARD_ENERGY_UNITS.length - 1 && Math.abs(value) >= 1000) {
            value /= 1000;
            steps++;
        }
        return steps;
    }

    /**
     * A tile's number without its unit, German style ("1.234,5"), in the unit that
     * formattedDashboardUnit gives. dateType is a DateSwitcher.Type ordinal: a day's values get two
     * decimals, longer periods one; percentages none.
     */
    public static String formattedDashboardValue(int dateType, double value, String unit) {
        int decimals = "%".equals(unit) ? 0
                : dateType == DateSwitcher.Type.DAY.ordinal() ? 2 : 1;
        NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMAN);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        return format.format(value / Math.pow(1000, dashboardUnitSteps(value, unit)));
    }

    /** A tile's number and unit, as for a period longer than a day, e.g. "7,3 MWh". */
    public static String formattedDashboardValue(Context ctx, double value, String unit) {
        String shown = formattedDashboardUnit(ctx, value, unit);
        return formattedDashboardValue(DateSwitcher.Type.YEAR.ordinal(), value, unit)
                + (shown.isEmpty() ? "" : " " + shown);
    }

    /** The unit a tile's value is shown in: an energy unit scaled with the value, others as given. */
    public static String formattedDashboardUnit(Context ctx, double value, String unit) {
        if (unit == null) return "";
        int i = dashboardEnergyUnit(unit);
        return i < 0 ? unit : DASHBOARD_ENERGY_UNITS[i + dashboardUnitSteps(value, unit)];
    }

    // ---- value formatting of the live view: German decimal comma, no grouping; values of W and
    // Wh from 1000 on are shown in kW and kWh, the value helpers and the unit helpers agree ----

    private static String german(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.GERMAN));
        format.setGroupingUsed(false);
        String text = format.format(value);
        return text.equals("-0") ? "0" : text;
    }

    private static boolean isWatt(String unit) {
        return "W".equals(unit) || "Wh".equals(unit);
    }

    /** The value in the unit formattedUnit picks for it, e.g. 3450 -> "3,45", 850 -> "850". */
    public static Spanned formattedValueWithoutUnit(double value) {
        return new SpannedString(Math.abs(value) >= 1000 ? german(value / 1000, "0.##") : german(value, "0"));
    }

    /** W or Wh with a k from an absolute value of 1000 on; other units as given, none as "". */
    public static Spanned formattedUnit(Context context, double value, String unit) {
        if (unit == null) return new SpannedString("");
        return new SpannedString(Math.abs(value) >= 1000 && isWatt(unit) ? "k" + unit : unit);
    }

    public static Spanned formattedUnitForLiveView(Context context, double value, String unit) {
        return formattedUnit(context, value, unit);
    }

    /** As formattedValueWithoutUnit with one decimal, for the device tiles. */
    public static Spanned formattedValueWithoutUnitForUI(double value) {
        return new SpannedString(Math.abs(value) >= 1000 ? german(value / 1000, "0.#") : german(value, "0"));
    }

    /** A warm pump's thermal value, scaled as its tile values are. */
    public static Spanned formattedLiveViewValueWarmp(Context context, double value) {
        return formattedValueWithoutUnitForUI(value);
    }

    public static Spanned formattedLiveViewTemperature(double value) {
        return new SpannedString(german(value, "0.#"));
    }

    public static String getGermanFormattedValue(double value) {
        return german(value, "0.#");
    }

    /**
     * Value and unit of the dialogs, W and Wh always in kW and kWh: "8,5 kW". ProductionDialog
     * reads such a text back, so it holds no grouping and no other unit of power.
     */
    public static String formattedLiveViewValue(Context context, double value, String unit) {
        if (isWatt(unit)) return german(value / 1000, "0.##") + " k" + unit;
        return unit == null || unit.isEmpty() ? german(value, "0.##") : german(value, "0.##") + " " + unit;
    }

    /** Every word with a capital first letter and the rest in small letters. */
    public static String toTitlecase(String text) {
        StringBuilder out = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            out.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = Character.isWhitespace(c);
        }
        return out.toString();
    }

    /** The text of an asset file (UTF-8), or null if it cannot be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (Scanner scanner = new Scanner(context.getAssets().open(fileName), "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
