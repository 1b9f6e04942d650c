/*
 * Two static hooks that take a Context and only write a debug log line under the "VallaVel" tag;
 * neither uses the context.
 */
package com.vallavel;

import android.content.Context;
import android.util.Log;

public class InApplicationMethod {
    static final boolean isDebug = false;

    /**
     * 替代Application的onCreate方法
     */
    public static void onCreate(Context context) {
        Log.d("VallaVel", "Run old Application onCreate Method.");
    }

    /**
     * 替代Application的attachBaseContext方法
     */
    public static void attachBaseContext(Context context) {
        Log.d("VallaVel", "Run old Application attachBaseContext Method.");
    }
}
