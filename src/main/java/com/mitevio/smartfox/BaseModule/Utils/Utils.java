package com.mitevio.smartfox.BaseModule.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.util.Date;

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

    // Energy and power screens

    /** The magnitude in the unit formattedUnit picks: from 1000 on in thousands, e.g. 3500 -> "3,5". */
    public static android.text.Spanned formattedValueWithoutUnit(double value) {
        double shown = Math.abs(value) >= 1000 ? value / 1000 : value;
        return new android.text.SpannedString(new java.text.DecimalFormat("0.##",
                java.text.DecimalFormatSymbols.getInstance(java.util.Locale.GERMAN)).format(shown));
    }

    /** The unit for the value: "k" before it from 1000 on, e.g. (3500, "Wh") -> "kWh"; null is "". */
    public static android.text.Spanned formattedUnit(Context context, double value, String unit) {
        String base = unit == null ? "" : unit;
        return new android.text.SpannedString(Math.abs(value) >= 1000 ? "k" + base : base);
    }

    /** The text of an asset file (UTF-8), or null if it cannot be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try (java.util.Scanner scanner = new java.util.Scanner(context.getAssets().open(fileName), "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
