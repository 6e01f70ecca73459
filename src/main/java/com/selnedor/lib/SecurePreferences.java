/*
 * Lazy singleton over a private SharedPreferences file. Only the first getInstance call's
 * arguments count: later calls return that same object even when they pass another name, password
 * or flag. synchronized keeps two concurrent first calls from building two instances.
 */
package com.selnedor.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences file of the given name, one instance per process. The password and
 * the key-encryption flag are kept with it.
 */
public class SecurePreferences {
	static SecurePreferences instance;

	SharedPreferences prefs;
	String password;
	boolean encryptKeys;

	SecurePreferences(Context context, String name, String password, boolean encryptKeys){
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.password = password;
		this.encryptKeys = encryptKeys;
	}

	public static synchronized SecurePreferences getInstance(Context context, String name, String password, boolean encryptKeys){
		if(instance == null){
			instance = new SecurePreferences(context, name, password, encryptKeys);
		}
		return instance;
	}
}
