/*
 * Stand-in for the cocos2d-x engine's GL surface view. Nothing is rendered; queued events run on
 * the activity's GL thread, which in this stand-in is the main looper.
 */
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;
    private final Cocos2dxActivity activity;

    Cocos2dxGLSurfaceView(Cocos2dxActivity activity) {
        this.activity = activity;
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable runnable) {
        activity.runOnGLThread(runnable);
    }
}
