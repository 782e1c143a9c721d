/*
 * Routes SDK log lines to android.util.Log under one tag, each level a separate method, all gated
 * by a single static debug switch.
 */
package jalvero.sdk.lib.utils;

import android.util.Log;

/**
 * SDK log output. Nothing is printed until setDebug(true); GYSDK.init passes its isDebug flag here.
 */
public class GYLogUtils {

    private static final String TAG = "GYSDK";
    /**
     * Static and shared by every caller; false by default, so any message logged before
     * setDebug(true) is dropped, not buffered.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * log and debug both write at Log.d, so their output is identical.
     */
    public static void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (debug) Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        if (debug) Log.w(TAG, msg);
    }

    public static void error(String msg) {
        if (debug) Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        if (debug) Log.v(TAG, msg);
    }
}
