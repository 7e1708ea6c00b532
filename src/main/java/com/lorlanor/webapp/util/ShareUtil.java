/*
 * Wraps one private SharedPreferences file named Share_Name, so every instance reads and writes
 * the same file. Each write ends with commit(), which writes synchronously before returning.
 */
package com.lorlanor.webapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * @Description 本地shareProperty的封装
 */
public class ShareUtil {

	public static final String Share_Name = "sharenameone";
	
	private SharedPreferences share;
	
	public ShareUtil(Context context){
		share = context.getSharedPreferences(Share_Name, Context.MODE_PRIVATE);
	}
	
	public void saveString(String key,String value){
		share.edit().putString(key, value).commit();
	}
	
	/**
	 * Overwrites only when the key already holds a non-empty value; a missing key or one holding
	 * an empty string stays unchanged.
	 */
	public void saveStringIfExist(String key,String value){
		if(!TextUtils.isEmpty(share.getString(key, null))){
			share.edit().putString(key, value).commit();
		}
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public String getString(String key){
		return getString(key, null);
	}
	
	public String getString(String key,String defValue){
		return share.getString(key, defValue);
	}
	
	public boolean getBoolean(String key,boolean defValue){
		return share.getBoolean(key, defValue);
	}
	
	public void saveBoolean(String key,boolean value){
		share.edit().putBoolean(key, value).commit();
	}
	
	public void delString(String key){
		share.edit().remove(key).commit();
	}
	
	public void clearShare(){
		share.edit().clear().commit();
	}
}
