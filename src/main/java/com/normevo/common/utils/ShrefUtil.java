/*
 * Wraps one named preferences file so callers can store and fetch strings, ints and booleans under
 * the string keys declared below. Every write opens its own editor and commits synchronously, so
 * the value is saved before the call returns; reads fall back to fixed defaults when a key is
 * missing.
 */
package com.normevo.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
public class ShrefUtil {

	// A key must be written and read with the same type; reading a stored int through readString
	// makes SharedPreferences throw ClassCastException.
	public static final String USER_ACCOUNT="user_account";
	public static final String USER_PASSWORD="user_password";
	public static final String IF_REMEMBER="if_remember";
	public static final String VERSION_CODE="version_code";
	public static final String ACT_DATE="act_date";
	public static final String ACT_NEW="act_new";
	public static final String HAS_CHECKED="has_checked";
	
	// 建立一个SharedPrefereces对象，用来管理偏好设置文件
	private SharedPreferences shref;

	// MODE_PRIVATE 指定只有本应用具有读取的权限
	// MODE_PRIVATE 指定只有本应用具有写的权限

	public ShrefUtil(Context context,String path){
		shref=context.getSharedPreferences(path, Context.MODE_PRIVATE);
	}
	
	public void write(String key,String value){
		// 获取编辑对象
		SharedPreferences.Editor editor = shref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void write(String key,int value){
		// 获取编辑对象
		SharedPreferences.Editor editor = shref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void write(String key,boolean value){
		// 获取编辑对象
		SharedPreferences.Editor editor = shref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
		
	public String readString(String key){
		return shref.getString(key, null); //第二个参数表示默认值
	}
	
	public int readInt(String key){
		// A stored -1 and a missing key look the same here.
		return shref.getInt(key,-1);  //第二个参数表示默认值
	}
	
	public boolean readBoolean(String key){
		return shref.getBoolean(key,false); //第二个参数表示默认值
	}
}
