/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine (GL renderer, Lua VM) is not
 * here: this keeps only what the app's Java code calls. The "GL thread" is the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
        new Cocos2dxGLSurfaceView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cocos2dxHelper.activityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Cocos2dxHelper.activityVisible = false;
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
