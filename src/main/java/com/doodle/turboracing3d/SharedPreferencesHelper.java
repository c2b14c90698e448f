/*
 * Stores and reads string, int and long values by key in one private preferences file, which is
 * opened once in the constructor and shared by every getter and setter.
 */
package com.doodle.turboracing3d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one private preferences file by key.
 */
public class SharedPreferencesHelper {

	private final SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		// The same name always opens the same file, so separate helpers built with one name see
		// each other's values.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putValue(String key, String value) {
		// commit() writes synchronously, so the value is on disk before this method returns.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
