package link.enjoy.global.base.util;

import android.util.Log;

/**
 * Errors are always logged, information only in debug builds of the SDK.
 */
public class LogUtil {
    public static boolean debug;

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
