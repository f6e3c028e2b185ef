package com.mitevio.smartfox.BaseModule.Utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberUtils {

	/**
	 * function return amount grouped by the default locale's separator in 3 digits..
	 * @param amount to be separated
	 * @return returns amount in separated format
	 */
	public static String getFormattedAmount(int amount) {
		// This overload groups by the default locale, while the double overload always uses
		// English separators, so the two can differ on the same device.
		return NumberFormat.getNumberInstance(Locale.getDefault()).format(amount);
	}
	
	/**
	 * function return amount separated by comma in 3 digits..
	 * @param amount to be separated
	 * @return returns amount in separated format
	 */
	public static String getFormattedAmount(double amount) {
		return NumberFormat.getNumberInstance(Locale.ENGLISH).format(amount);
	}

	/**
	 * This function accepts the amount with group separators and returns it without them as long.
	 * @param amountInString formatted amount
	 * @return the parsed amount, or 0 if it cannot be parsed
	 */
	public static long getNumberWithoutFormatting(String amountInString) {
		// NumberFormat.parse stops at the first character it cannot use, so "12abc" gives 12.
		// longValue drops any fraction. A null argument throws NullPointerException, which is not
		// caught here.
		try {
			NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
			Number m = f.parse(amountInString);
			return m.longValue();
		}
		catch (ParseException e) {
			e.printStackTrace();
			try {
				// != compares Locale references, not values, so the dot-stripping branch runs only
				// when the default is the very GERMAN or GERMANY constant.
				if ((Locale.getDefault() != Locale.GERMAN) && (Locale.getDefault() != Locale.GERMANY)) {
					return Long.parseLong(amountInString.replaceAll(",", ""));
				}

				return Long.parseLong(amountInString.replaceAll("\\.", ""));
			}
			catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * This function accepts the amount with group separators and returns its integer part as double.
	 * @param amountInString formatted amount
	 * @return the parsed amount, or 0.0 if it cannot be parsed
	 */
	public static double getNumberWithoutFormattingDouble(String amountInString) {
		try {
			NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
			Number m = f.parse(amountInString);
			// intValue drops the fraction: "1.234,56" under a German default gives 1234.0.
			return m.intValue();
		}
		catch (ParseException e) {
			e.printStackTrace();
			try {
				if ((Locale.getDefault() != Locale.GERMAN) && (Locale.getDefault() != Locale.GERMANY)) {
					return Integer.parseInt(amountInString.replaceAll(",", ""));
				}

				return Integer.parseInt(amountInString.replaceAll("\\.", ""));
			}
			catch (NumberFormatException e2) {
				e2.printStackTrace();
			}
		}
		return 0.0;
	}
}
