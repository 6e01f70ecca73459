package com.selnedor.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Wrapper over the default SharedPreferences. Built with a null context, every getter returns def
 * and every put does nothing.
 */
public class PrefsManager {
	public static String langKey = "LANG";
	
	// Singleton instance
	static PrefsManager instance;
	
	Context context;
	
	// Normal preferences
	SharedPreferences prefs;
	
	// Normal preference editor
	SharedPreferences.Editor editor;
	
	// Secure preferences
	SecurePreferences securePrefs;

	/**
	 * Constructor
	 */
	public PrefsManager(Context c){
		if(c != null){
			
			context = c;
			
			// Create Normal preferences
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// One editor is kept and reused for all puts, and each put is saved immediately.
			editor = prefs.edit();
			
			// Create Secure preference
			securePrefs = SecurePreferences.getInstance(c, "weather360", "YOUR_SECURE_PREFS_PASSWORD", true);
		}
	}
	
	/**
	 * Single static instance of PrefsManager
	 * @param c (Context)
	 * @return instance (PrefsManager)
	 */
	public static synchronized PrefsManager getInstance(Context c){
		// The context passed on later calls is ignored; the first one is kept for the process.
		if(instance == null){
			instance = new PrefsManager(c);
		}
		return instance;
	}
	
	/**
	 * To get string preferences if has value via key
	 * @param key (String)
	 * @return value (String)
	 */
	public String getString(String key, String def){
		if(prefs != null){
			return prefs.getString(key, def);
		}
		return def;
	}
	
	/**
	 * To get boolean preferences if has value via key
	 * @param key (String)
	 * @return value (Boolean)
	 */
	public Boolean getBoolean(String key, Boolean def){
		// def is unboxed when prefs exist, so a null def throws NullPointerException.
		if(prefs != null){
			return prefs.getBoolean(key, def);
		}
		return def;
	}
	
	/**
	 * To get Integer preferences if has value via key
	 * @param key (String)
	 * @return value (int)
	 */
	public int getInt(String key, int def){
		if(prefs != null){
			return prefs.getInt(key, def);
		}
		return def;
	}
	
	/**
	 * To get long preferences if has value via key
	 * @param key (String)
	 * @return value (Long)
	 */
	public Long getLong(String key, long def){
		if(prefs != null){
			return prefs.getLong(key, def);
		}
		return def;
	}
	
	/**
	 * To put value into preferences via key
	 * @param key and value (String)
	 */
	public void putString(String key, String value){
		if(editor != null){
			editor.putString(key, value);
			commitEditor(editor);
		}
	}
	
	/**
	 * To put value into preferences via key
	 * @param key (String) and value(Boolean)
	 */
	public void putBoolean(String key, Boolean value){
		if(editor != null){
			editor.putBoolean(key, value);
			commitEditor(editor);
		}
	}
	
	/**
	 * To put value into preferences via key
	 * @param key (String) and value(Int)
	 */
	public void putInt(String key, int value){
		if(editor != null){
			editor.putInt(key, value);
			commitEditor(editor);
		}
	}

	/**
	 * To put value into preferences via key
	 * @param key (String) and value(Long)
	 */
	public void putLong(String key, long value){
		if(editor != null){
			editor.putLong(key, value);
			commitEditor(editor);
		}
	}
	
	public static void commitEditor(SharedPreferences.Editor editor){
		// apply writes asynchronously and is available from API 9; commit writes synchronously on
		// older versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
		    editor.apply();
		} else {
		    editor.commit();
		}
	}
}
