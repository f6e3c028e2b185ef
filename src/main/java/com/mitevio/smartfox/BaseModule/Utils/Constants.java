/*
 * Shared date and time patterns, the server's base address, and small enums naming request
 * outcomes, user kinds, dialog button actions and login results.
 */
package com.mitevio.smartfox.BaseModule.Utils;

public class Constants {

    /**
     * Patterns use java.text.SimpleDateFormat letters: hh is the 1–12 hour paired with the a
     * marker, and MMM is a short month name.
     */
    public static final String TIME_FORMAT = "hh:mm:ss a";
    public static final String DATE_FORMAT = "dd-MMM-yyyy";
    public static final String TIME_FORMAT_HH_MM_A = "hh:mm a";
    public static final String DATE_FORMAT_TIME = "dd-MMM-yyy, hh:mm a";
    public static final String DATE_FORMAT_SCHEDULED = "EEE, dd-MMM-yyy, hh:mm a";
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_EEE_MM_DD_HH_MM = "EEE, MMM dd, hh:mm a";
    /**
     * A doubled single quote prints one literal apostrophe between the month and the two-digit
     * year.
     */
    public static final String DATE_FORMAT_MMM_YY = "MMM'' yy";
    /**
     * kk counts hours from 1 to 24, and SSS adds milliseconds.
     */
    public static final String DATE_FORMAT_DD_MM_YYYY_HH_MM_SS_MILLI = "dd.MM.yyyy | kk:mm:ss.SSS";
    public static final String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";
    public static final String DATE_FORMAT_DD_LLLL_YYYY = "dd-LLLL-yyyy";
    public static final String DATE_FORMAT_DD_LLLL_YYYY_HH_MM = "dd. LLLL, yyyy kk:mm";
    public static final String BASE_URL = "https://my.smartfox.at";

    public enum Status {
        FAIL, SUCCESS, RETROFITERROR
    }

    public enum UserType {
        DEALER, USER, NIL
    }

    public enum DialogActions {
        ACTION_POSITIVE, ACTION_NEGATIVE, ACTION_CLOSE
    }

    public enum LoginStatus {
        FAILED, LOGGEDIN
    }

}
