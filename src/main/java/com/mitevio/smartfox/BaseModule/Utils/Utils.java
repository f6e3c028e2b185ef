package com.mitevio.smartfox.BaseModule.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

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
}
