/*
 * Static wrappers around one private SharedPreferences file. Each call gets the file from the
 * given Context, and each put opens its own editor and commits synchronously. Strings default to
 * "" when absent, while booleans, ints and floats take a default from the caller. putObject and
 * getObject keep an object as Base64 text of its Java-serialized bytes under a string key.
 */
package com.dordenex.yuegeche.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class PreferencesUtil {
	
	/**
	 * Every accessor reads and writes this single preferences file in private mode.
	 */
	private static String PREFS_NAME = "YueGechePreferencesUtil";

	public static String getString(Context context, String key){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// An absent key and a stored empty string both return "".
		return spf.getString(key, "");
	}
	
	public static void putString(Context context, String key, String value){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putString(key, value);
		// commit writes on the calling thread before returning, and its boolean result is ignored.
		editor.commit();
	}
	
	public static boolean getBoolean(Context context, String key, boolean defValue){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return spf.getBoolean(key, defValue);
	}
	
	public static void putBoolean(Context context, String key, boolean value){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static int getInt(Context context, String key, int defValue){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return spf.getInt(key, defValue);
	}
	
	public static void putInt(Context context, String key, int value){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static float getFloat(Context context, String key, float defValue){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return spf.getFloat(key, defValue);
	}
	
	public static void putFloat(Context context, String key, float value){
		SharedPreferences spf = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	/**
	 * Put an object.<br>
	 * It will invoke put String after covert from object to string
	 * @param <T>
	 * @param context
	 * @param key
	 * @param value
	 */
	public static <T> void putObject(Context context, String key, T value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final Editor editor = sharedPreferences.edit();
		try {
			if (value == null) {
				// SharedPreferences treats putString with null as removing the key, so getObject
				// then returns null.
				editor.putString(key, null);
				editor.commit();
			} else {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();  
	            ObjectOutputStream oos = new ObjectOutputStream(bos);  
	            oos.writeObject(value);
	            // Base64.DEFAULT inserts line breaks; decoding uses the same flag. The value must be
	            // Serializable, otherwise the write fails with an IllegalArgumentException and
	            // nothing is stored.
	            editor.putString(key, new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT)));
	            editor.commit();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Get Object, it will get result of getString firstly, then covert the result to Object.
	 * @param <T>
	 * @param context String
	 * @param key String
	 * @return
	 */
	public static <T> T getObject(Context context, String key){
		T value = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			// With the "" default, an absent or removed key skips decoding and yields null.
			String str = sharedPreferences.getString(key, "");
			if (!TextUtils.isEmpty(str)) {
				byte[] byteStr = Base64.decode(str, Base64.DEFAULT);  
	            ByteArrayInputStream bis = new ByteArrayInputStream(byteStr);  
	            ObjectInputStream ois = new ObjectInputStream(bis);  
				// The cast is unchecked, so a stored object of another type fails only where the
				// caller assigns the result.
				value = (T) ois.readObject();
			}
		} catch (StreamCorruptedException e) {
			// These stream and class-loading failures are printed and swallowed, so a corrupt or
			// unreadable entry also comes back as null.
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Writes all three screen values in one editor and one commit, under the fixed keys "width",
	 * "height" and "density", which getInt and getFloat can read back.
	 */
	public static void saveScreenInfo(Context mContext, int width, int height, float density) {
		SharedPreferences pref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor=pref.edit();
		editor.putInt("width", width);
		editor.putInt("height", height);
		editor.putFloat("density", density);
		editor.commit();
		return;
	}

}
