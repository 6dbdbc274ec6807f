/*
 * Stores and reads one string per name, using a preferences file named after the key itself, so
 * each value sits alone in its own file. A name that was never saved reads back as an empty
 * string.
 */
package com.lornelio.hdcast.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefrencesUtils {
	public static void saveData(Context context,String value,String name){
		SharedPreferences myPreference = context.getSharedPreferences(name,Context.MODE_APPEND);
		SharedPreferences.Editor myEditor = myPreference.edit();
		myEditor.putString(name, value);
		myEditor.apply();
	}
	
	public static String readData(Context context,String name){
		SharedPreferences myPreference = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		String value = myPreference.getString(name, "");
		return value;
	}
}
