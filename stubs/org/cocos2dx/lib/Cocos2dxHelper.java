/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the running activity and whether it is shown.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Activity activity;
    static boolean activityVisible;

    public static Activity getActivity() {
        return activity;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
