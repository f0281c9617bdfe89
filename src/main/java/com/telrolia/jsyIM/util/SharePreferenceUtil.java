/*
 * Caches one wrapper around the single preferences file so callers share it. getInstance builds
 * the wrapper from the application context and replaces it when that context changes. The typed
 * getters and setters read and write through it.
 */
package com.telrolia.jsyIM.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrolia.jsyIM.application.BaseApplication;

/**
 * 本地配置存储工具类，全部数据存在同一个 SharedPreferences 文件中。
 */
public class SharePreferenceUtil {
    public static final String PREFERENCES_NAME = "jsyIM";

    private static SharePreferenceUtil instance;
    private Context context;
    private SharedPreferences preferences;

    private SharePreferenceUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized SharePreferenceUtil getInstance(Context context) {
        // Converting to the application context keeps the cached instance from holding an
        // Activity.
        Context appContext = context.getApplicationContext();
        // 应用上下文变化（如重新创建 Application）时重新取文件
        if (instance == null || instance.context != appContext) {
            instance = new SharePreferenceUtil(appContext);
        }
        return instance;
    }

    /**
     * 使用 BaseApplication 的 Context
     */
    public static SharePreferenceUtil getInstance() {
        return getInstance(BaseApplication.getContext());
    }

    /**
     * Raw access for operations without a wrapper here, such as remove or clear.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defValue) {
        // Reading a key stored under another type throws ClassCastException, as SharedPreferences
        // itself does.
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, but a write failure is not reported.
        preferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
