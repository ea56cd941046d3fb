/*
 * Keeps a login-success flag and a stored user name/password string in one private preferences
 * file, saving each change as soon as it is set.
 */
package com.solrebex.pull.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

	/**
	 * Created once in the constructor and shared by both setters.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;

	public SharedPreferenceUtil(Context context,String strFilePath) {
		sp = context.getSharedPreferences(strFilePath, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * Returns true if the flag has never been stored.
	 */
	public boolean getIsLoginSuccess() {
		return sp.getBoolean("isLoginSuccess", true);
	}
	
	public String getUserNamePassword() {
		return sp.getString("UserNamePassword", "");
	}
	
	public void setIsLoginSuccess(boolean isLoginSuccess) {
		editor.putBoolean("isLoginSuccess", isLoginSuccess);
		// commit writes to disk before returning.
		editor.commit();
	}
	
	public void SetUserNamePassword(String strUserNamePassword) {
		editor.putString("UserNamePassword", strUserNamePassword);
		editor.commit();
	}
}
