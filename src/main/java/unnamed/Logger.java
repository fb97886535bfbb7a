/*
 * Static logging helpers over android.util.Log. The d, debug and log methods write only while
 * DEBUG is true, whereas info, warn and error always write. Every message goes through
 * String.valueOf, so a null message logs as the text "null" instead of failing.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's logging: tag and message over android.util.Log, debug output only while DEBUG is set.
 */
public class Logger {

    /**
     * Public and mutable, so any caller can switch debug output on for the whole process.
     */
    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * log is an alias of d and so is also gated by DEBUG.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
