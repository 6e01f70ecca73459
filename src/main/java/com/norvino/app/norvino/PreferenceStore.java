/*
 * Wraps the app's default SharedPreferences: each getter passes its key and default straight
 * through, and each setter writes through one shared editor and commits at once. A store can be
 * created anywhere with a Context, and every instance reads the same default preference file.
 */
package com.norvino.app.norvino;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;

public class PreferenceStore {
    /**
     * Shared static formatter with a four-digit year, then two-digit month and day joined by
     * hyphens, using the default locale.
     */
    public static SimpleDateFormat DATE_FORMAT=new SimpleDateFormat("yyyy-MM-dd");

    public  static String KEY_LANG="LANG";
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is created here and reused by every put; each put commits on the calling
        // thread and discards the returned success flag.
        editor=prefs.edit();
    }
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
    /**
     * The Boolean default is unboxed for the lookup, so passing null throws NullPointerException;
     * getFloat, putBoolean and putFloat behave the same way with null.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }


    public Float getFloat(String key, Float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void putString(String key, String Value) {
        editor.putString(key, Value);
        editor.commit();
    }

    public void putBoolean(String key, Boolean Value) {
        editor.putBoolean(key, Value);
        editor.commit();
    }


    public void putInt(String key,int Value) {
        editor.putInt(key, Value);
        editor.commit();
    }

    public void putFloat(String key, Float Value) {
        editor.putFloat(key, Value);
        editor.commit();

    }
}
