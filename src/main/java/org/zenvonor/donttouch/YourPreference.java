/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with int setters and
 * getters for the app's settings keys. Every getter returns 0 for a missing key, except
 * get_text_size, which returns an empty string. Writes finish synchronously through commit, except
 * save_vibe, which uses apply and returns before the write lands.
 */
package org.zenvonor.donttouch;

import android.content.Context;
import android.content.SharedPreferences;

public class YourPreference {
	
	
	private SharedPreferences sharedPreferences;
	private static YourPreference yourPreference;
	
	/**
	 * The first caller's Context creates the instance, and Context arguments from later calls are
	 * ignored.
	 */
	public static YourPreference getInstance(Context context){
		if(yourPreference==null){
			yourPreference=new YourPreference(context);
			
		}
		
		return yourPreference;
	}

	private YourPreference(Context context){
		
		
		sharedPreferences=context.getSharedPreferences("YourCustomNamedPreference",Context.MODE_PRIVATE);
		

	}
	
	public void saveData(String key, int value){
		
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	/**
	 * A missing key gives 0, so callers can't tell an unset key from a stored 0.
	 */
	public int getData(String key){
		
		if(sharedPreferences!=null){
			return sharedPreferences.getInt(key, 0);
			
		}
		
		return 0;
	}
	public void put_text_size(String key, int value){

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Reads back the int that put_text_size stores, as text; "" when none is stored.
	 */
	public String get_text_size(String key){

		if(sharedPreferences!=null && sharedPreferences.contains(key)){
			return String.valueOf(sharedPreferences.getInt(key, 0));

		}

		return "";
	}
	public void save_tone(String key, int value){

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public int get_tone(String key){

		if(sharedPreferences!=null){
			return sharedPreferences.getInt(key, 0);

		}

		return 0;
	}
	public int get_vibe(String key){

		if(sharedPreferences!=null){
			return sharedPreferences.getInt(key, 0);

		}

		return 0;
	}
	public void save_vibe(String key, int value){

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	public int get_sur(String key){

		if(sharedPreferences!=null){
			return sharedPreferences.getInt(key, 0);

		}

		return 0;
	}
	public void save_sur(String key, int value){

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

}
