/*
 * Static helpers that read and write string and boolean values in one private preferences file.
 * Writes use commit, which saves synchronously before returning.
 */
package com.quasavio.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	public Prefs() {

	}

	/**
	 * Every helper reads and writes this one preferences file in private mode, so all keys share a
	 * single namespace.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("MEGACAB",Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();

	}



	public static void saveBoolean(Context context, String key, boolean value) {
		getEditor(context).putBoolean(key, value).commit();

	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}

	/**
	 * Any exception from the read, such as a non-string value stored under the key, returns
	 * defaultValue instead.
	 */
	public static String getString2(Context context, String key, String defaultValue) {
		try {
			return getPrefs(context).getString(key, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}


	/**
	 * Unlike getString2, this has no catch, so errors from the read reach the caller.
	 */
	public static boolean getBoolean2(Context context,String key, boolean defaultValue) {

		return getPrefs(context).getBoolean(key, defaultValue);
	}

	public static String defaultValue = "";
	public static String fallbackValue = "";
	/**
	 * Preference key name, for use with these helpers.
	 */
	public static final String WALLET_LOGOUT = "walletLogout";



}
