/*
 * Application subclass whose three lifecycle overrides each call the superclass first and then
 * write an info log line; they add no other behaviour.
 */
package com.vallavel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class OriginApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("OriginApplication", "implements application onCreate");
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on production
        // devices.
        super.onTerminate();
        Log.i("OriginApplication", "implements application onTerminate");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("OriginApplication", "implements application attachBaseContext");
    }
}
