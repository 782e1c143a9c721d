// Plain stand-in for the tractor task library's LogUtils: debug lines to the Android log.
package com.andbase.tractor.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "tractor";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
