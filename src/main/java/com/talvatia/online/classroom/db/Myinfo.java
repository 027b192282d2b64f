/*
 * Keeps app settings as key-value pairs in the private SharedPreferences file "myinfo", through
 * one lazily created instance. Getters fall back to defaults for unset keys, and setters store
 * with apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.talvatia.online.classroom.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtazo.utils.constants.Constants;

/**
 * 本地保存的设置（服务器地址、登录名、密码、学校名、调试模式、下载线程数等），存放在 SharedPreferences 中。
 * Needs Constants.applicationContext, which MyApplication sets first thing in onCreate.
 */
public class Myinfo {

    private static final String NAME = "myinfo";
    private static Myinfo instance;
    private SharedPreferences sp;

    private Myinfo(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling it first can't both create an instance.
     */
    public static synchronized Myinfo getInstance() {
        if (instance == null) {
            instance = new Myinfo(Constants.applicationContext);
        }
        return instance;
    }

    /**
     * An unset key gives "", never null.
     */
    public String getStringInfo(String key) {
        return sp.getString(key, "");
    }

    public void setStringInfo(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * An unset key gives 0.
     */
    public int getIntInfo(String key) {
        return getIntInfo(key, 0);
    }

    public int getIntInfo(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setIntInfo(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * After removal the getters return their defaults again, "" or 0.
     */
    public void clearInfo(String key) {
        sp.edit().remove(key).apply();
    }
}
