package com.mitevio.smartfox.BaseModule.Utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

/**
 * Static wrappers around android.util.Log. Each level is gated by its own flag, and the tag and
 * message overloads also build a line for generateLogOnSD.
 */
public class Logger {
	
	/******************************************SETTINGS***********************************************/
	// SET THIS TAG
	public static String TAG = "Smartfox";

	/**
	 * These are constants, so turning a level on or off needs a rebuild.
	 */
	private static final boolean dAllowed = true; //if set to false, no 'd' log will be shown
	private static final boolean eAllowed = true; //if set to false, no 'e' log will be shown
	private static final boolean iAllowed = true; //if set to false, no 'i' log will be shown
	private static final boolean vAllowed = true; //if set to false, no 'v' log will be shown
	private static final boolean wAllowed = true; //if set to false, no 'w' log will be shown
	private static final boolean wtfAllowed = true; //if set to false, no 'wtf' log will be shown
	private static final boolean printlnAllowed = true; //if set to false, no 'println' log will be shown
	/*************************************************************************************************/

	/**
	 * prints the message with 'd' and the tag name.
	 * @param tag --- specify the tag
	 * @param msg 
	 */
	public static void d(String tag, String msg){
		if(dAllowed){
			Log.d(tag, msg);
			generateLogOnSD(generateLogBuilder(tag, msg, "d"));
		}

	}
	
	/**
	 * prints the message with 'd' under the default tag and shows the stack trace on console.
	 * @param msg 
	 * @param ex --- exception to log
	 */
	public static void d(String msg, Exception ex){
		// The exception overloads log under the default TAG and print the trace to standard error,
		// but build no line for generateLogOnSD.
		if(dAllowed){
			Log.d(TAG, msg, ex);
			ex.printStackTrace();
		}

	}

	/**
	 * prints the message with 'i' and the tag name.
	 * @param tag--- specify the tag
	 * @param msg 
	 */
	public static void i(String tag, String msg){
		if(iAllowed){
			Log.i(tag, msg);
			generateLogOnSD(generateLogBuilder(tag, msg, "i"));
		}

	}
	
	/**
	 * prints the message with 'i' under the default tag and shows the stack trace on console.
	 * @param msg 
	 */
	public static void i(String msg, Exception ex){
		if(iAllowed){
			Log.i(TAG, msg, ex);
			ex.printStackTrace();
		}

	}

	/**
	 * prints the message with 'v' and the tag name.
	 * @param tag--- specify the tag
	 * @param msg 
	 */
	public static void v(String tag, String msg){
		if(vAllowed){
			Log.v(tag, msg);
			generateLogOnSD(generateLogBuilder(tag, msg, "v"));
		}

	}
	
	/**
	 * prints the message with 'v' under the default tag and shows the stack trace on console.
	 * @param msg 
	 */
	public static void v(String msg, Exception ex){
		if(vAllowed){
			Log.v(TAG, msg, ex);
			ex.printStackTrace();
		}

	}

	/**
	 * prints the message with 'w' and the tag name.
	 * @param tag--- specify the tag
	 * @param msg 
	 */
	public static void w(String tag, String msg){
		if(wAllowed){
			Log.w(tag, msg);
			generateLogOnSD(generateLogBuilder(tag, msg, "w"));
		}

	}
	
	/**
	 * prints the message with 'w' under the default tag and shows the stack trace on console.
	 * @param msg 
	 */
	public static void w(String msg, Exception ex){
		if(wAllowed){
			Log.w(TAG, msg, ex);
			ex.printStackTrace();
		}

	}

	/**
	 * prints the message with 'e' under the default tag.
	 * @param msg 
	 */
	public static void e(String msg){
		// Unlike e(tag, msg), this overload builds no line for generateLogOnSD.
		if(eAllowed){
			Log.e(TAG, msg);
		}

	}


	/**
	 * prints the message with 'e' and the tag name.
	 * @param tag--- specify the tag
	 * @param msg 
	 */
	public static void e(String tag, String msg){
		if(eAllowed){
			Log.e(tag, msg);
			generateLogOnSD(generateLogBuilder(tag, msg, "e"));
		}

	}


	/**
	 * prints the message with 'wtf' under the default tag.
	 * @param msg 
	 */
	public static void wtf(String msg){
		if(wtfAllowed){
			Log.wtf(TAG, msg);
		}
	}
	
	/**
	 * prints the message with 'wtf' and shows the stack trace on console.
	 * @param msg 
	 */
	public static void wtf(String msg, Exception ex){
		if(wtfAllowed){
			Log.wtf(TAG, msg, ex);
			ex.printStackTrace();
		}
	}
	
	/**
	 * prints the message on the console.
	 * @param msg -- send the message
	 */
	public static void println(String msg){
		if(printlnAllowed){
			System.out.println(msg);
		}
	}

	/**
	 * Show exception.
	 * @param e 
	 */
	public static void printStackTrace(Throwable e) {
		// The trace is rendered once into a string for the stored entry and printed once more to
		// standard error.
		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		e.printStackTrace();

		generateLogOnSD(generateExceptionBuilder(stringWriter.toString()));
	}

	private static String generateExceptionBuilder(String text) {
		StringBuilder exceptionBuilder = new StringBuilder();

		// "LLLL" gives the stand-alone full month name and "kk" the hour as 1-24, so midnight
		// reads 24:mm rather than 00:mm. A new formatter per call keeps SimpleDateFormat, which is
		// not thread-safe, from being shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("dd. LLLL, yyyy kk:mm");
		exceptionBuilder.append("\n");
		exceptionBuilder.append("************ TIME ************");
		exceptionBuilder.append("\n");
		exceptionBuilder.append(Utils.getFormattedDate(formatter, System.currentTimeMillis()));
		exceptionBuilder.append("\n");
		exceptionBuilder.append("************ CAUSE OF ERROR ************");
		exceptionBuilder.append("\n");
		exceptionBuilder.append(text);

		return exceptionBuilder.toString();
	}
	
	private static String generateLogBuilder(String tag, String text, String logType) {
		StringBuilder exceptionBuilder = new StringBuilder();

		// Lines tagged with PreferenceHelper's simple name become an empty string, so preference
		// traffic never reaches the stored log. The tag must not be null, or this throws
		// NullPointerException.
		if (tag.equals(PreferenceHelper.class.getSimpleName())) {
			return "";
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("dd. LLLL, yyyy kk:mm");
		// The layout is a newline, then the time, tag, "Log." plus the level, and the message,
		// separated by "--".
		exceptionBuilder.append("\n");
		exceptionBuilder.append(Utils.getFormattedDate(formatter, System.currentTimeMillis()));
		exceptionBuilder.append("--");
		exceptionBuilder.append(tag);
		exceptionBuilder.append("--");
		exceptionBuilder.append("Log.");
		exceptionBuilder.append(logType);
		exceptionBuilder.append("--");
		exceptionBuilder.append(text);

		return exceptionBuilder.toString();
	}


	// Writing logs to storage is disabled; this does nothing.
	public  static void generateLogOnSD(String log) {
	}
}
