/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.valtazo.utils;

import android.util.Log;

/**
 * 日志
 */
public class CommonLog {

    private static final String TAG = "CommonLog";

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
