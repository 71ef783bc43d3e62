/*
 * Process-wide singleton over one private SharedPreferences file; getInstance creates it on the
 * first call, and every later call returns that same object whatever context it passes.
 */
package com.sydetia.jiyili.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的封装
 */
public class MyPreferenceManager {

    private static final String PREF_NAME = "jiyili_preferences";

    private static MyPreferenceManager instance;

    private SharedPreferences mPreferences;

    private MyPreferenceManager(Context context) {
        // Uses the application context, so the singleton keeps no activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two concurrent first calls cannot create two instances.
     */
    public static synchronized MyPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyPreferenceManager(context);
        }
        return instance;
    }

    public boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key gives an empty string.
        return mPreferences.getString(key, "");
    }

    public boolean putInteger(String key, Integer value) {
        // A null value is stored as 0, so it reads back the same as a missing key read with the
        // default.
        return mPreferences.edit().putInt(key, value == null ? 0 : value).commit();
    }

    public Integer getInteger(String key) {
        return getInteger(key, 0);
    }

    public Integer getInteger(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }
}
