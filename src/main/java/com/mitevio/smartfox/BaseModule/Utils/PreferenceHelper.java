package com.mitevio.smartfox.BaseModule.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

/**
 * Wraps a single SharedPreferences file. The fields are static, so every instance shares one
 * preferences object and one editor.
 */
public class PreferenceHelper {
	static SharedPreferences preferences;
	static SharedPreferences.Editor editor;
	
	/**
	 * Keys
	 */
	public static final String PREF_DEVICES = "devices";
	public static final String PREF_AUTH_KEY = "auth_key";
	/**
	 * removeAll does not reset this key, so it survives a session clear.
	 */
	public static final String PREF_SAVE_LOGIN_CREDENTIALS = "save_credentials";
	public static final String PREF_USER = "user";
	public static final String PREF_LANGUAGES = "languages";
	public static final String PREF_LOCALE = "locale";
	public static final String PREF_SELECTED_DEVICE = "selected_device";
	/**
	 * removeAll does not reset this key, so it survives a session clear.
	 */
	public static final String PREF_LIVE_VIEW_DATA = "liveViewData";
	public static final String PREF_SELECTED_DEVICE_REG_1 = "selected_device_reg_1";
	public static final String PREF_SELECTED_DEVICE_REG_2 = "selected_device_reg_2";
	public static final String PREF_SELECTED_DEVICE_VERSION = "selected_device_version";
	
	static PreferenceHelper singleton = null;

	/**
	 * Each constructor overwrites the static fields used by all instances.
	 */
	PreferenceHelper(Context context) {

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}

	PreferenceHelper(Context context, String filename, int mode) {

		preferences = context.getSharedPreferences(filename, mode);
		editor = preferences.edit();
	}

	/**
	 * The first call decides the file. Later calls return the same instance and ignore their
	 * context, filename and mode.
	 */
	public static PreferenceHelper with(Context context) {

		if (singleton == null) {
			// A null name with mode -1 makes the Builder fall back to the default preferences
			// file.
			singleton = new Builder(context, null, -1).build();
		}
		return singleton;
	}

	public static PreferenceHelper with(Context context, String filename, int mode) {

		if (singleton == null) {
			singleton = new Builder(context, filename, mode).build();
		}
		return singleton;
	}


	/**
	 * Put boolean in the android SharedPreferences under the key
	 */
	public boolean set(String key, boolean value) {
		// commit writes synchronously and returns whether the write succeeded, so every set blocks
		// the calling thread until the write finishes.
		return editor.putBoolean(key, value).commit();
	}


	/**
	 * Put string in the android SharedPreferences under the key
	 */
	public boolean set(String key, String value) {
		return editor.putString(key, value).commit();
	}



	/**
	 * Put int in the android SharedPreferences under the key
	 */
	public boolean set(String key, int value) {
		return editor.putInt(key, value).commit();
	}



	/**
	 * Put float in the android SharedPreferences under the key
	 */
	public boolean set(String key, float value) {
		return editor.putFloat(key, value).commit();
	}




	/**
	 * Put long in the android SharedPreferences under the key
	 */
	public boolean set(String key, long value) {
		return editor.putLong(key, value).commit();
	}


	/**
	 * Put string set in the android SharedPreferences under the key
	 */
	public boolean set(String key, Set<String> value) {

		return editor.putStringSet(key, value).commit();
	}


	/**
	 * Getting Boolean
	 */
	public boolean getBoolean(String key, boolean defaultValue) {

		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * Getting Boolean, defaulting to false.
	 */
	public boolean getBoolean(String key) {

		return getBoolean(key, false);
	}

	/**
	 * Getting String
	 */
	public String getString(String key, String defaultValue) {

		return preferences.getString(key, defaultValue);
	}

	/**
	 * Getting String, defaulting to an empty string.
	 */
	public String getString(String key) {

		return getString(key, "");
	}

	/**
	 * Getting Integer
	 */
	public int getInt(String key, int defaultValue) {

		return preferences.getInt(key, defaultValue);
	}

	/**
	 * Getting Float
	 */
	public float getFloat(String key, float defaultValue) {

		return preferences.getFloat(key, defaultValue);
	}


	/**
	 * Getting Long
	 */
	public long getLong(String key, long defaultValue) {

		return preferences.getLong(key, defaultValue);
	}

	/**
	 * Getting String Set
	 */
	public Set<String> getStringSet(String key, Set<String> defaultValue) {

		return preferences.getStringSet(key, defaultValue);
	}

	/**
	 * Getting All Key-Value Pairs
	 */
	public Map<String, ?> getAll() {

		return preferences.getAll();
	}

	/**
	 * Removing Values from Editor
	 */
	public void remove(String key) {

		// The commit result is dropped, so a failed removal is not reported.
		editor.remove(key).commit();
	}


	/**
	 * Clears the stored values of the session keys
	 */
	public void removeAll() {
		set(PREF_DEVICES, "");
		set(PREF_AUTH_KEY, "");
		set(PREF_USER, "");
		set(PREF_LANGUAGES, "");
		set(PREF_SELECTED_DEVICE, "");
		set(PREF_LOCALE, "");
		set(PREF_SELECTED_DEVICE_REG_1, "");
		set(PREF_SELECTED_DEVICE_REG_2, "");
		set(PREF_SELECTED_DEVICE_VERSION, "");
		set(PREF_LIVE_VIEW_DATA, "");
		set("liveViewDataToday", "");
	}

	/**
	 * Checks whether the key exists; the result is not returned
	 */
	public void contains(String key) {

		preferences.contains(key);
	}



	private static class Builder {

		private final Context context;

		private final String name;

		private final int mode;

		public Builder(Context context, String name, int mode) {

			if (context == null) {

				throw new IllegalArgumentException("Context must not be null.");
			}
			// The application context is kept instead of the caller's, so the singleton does not
			// hold on to an Activity.
			this.context = context.getApplicationContext();
			this.name = name;
			this.mode = mode;
		}

		public PreferenceHelper build() {
			// A named file is used only when both a name and a mode other than -1 are given; any
			// other combination falls back to the default file.
			if ((mode != -1) && (name != null)) {

				return new PreferenceHelper(context, name, mode);
			}
			else {

				return new PreferenceHelper(context);
			}
		}
	}
}
