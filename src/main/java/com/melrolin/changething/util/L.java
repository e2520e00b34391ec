/*
 * Sends error and debug messages to android.util.Log under one fixed tag, and drops them entirely
 * whenever BuildConfig.DEBUG is false.
 */
package com.melrolin.changething.util;

import android.util.Log;

import com.melrolin.changething.BuildConfig;

/**
 * 日志，BuildConfig.DEBUG 为开关
 */
public class L {
    private static final String TAG = "changething";

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
