/*
 * Looks up resource ids by name at run time. Each method asks the context's Resources for a name
 * of one fixed type (layout, string, drawable, style, id, color or dimen) in the context's own
 * package. Android's getIdentifier returns 0 when no resource of that name and type exists, so
 * callers must treat 0 as "not found" rather than as a valid id.
 */
package com.vallavel.line.sdk;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    
    /**
     * Names resolve against the app package taken from the context, so they must exist in the
     * app's merged resources; for example getLayoutId(ctx, "exit_game") yields the id of the
     * exit_game layout, or 0.
     */
    public static int getLayoutId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "layout", packageName);
    }
    public static int getStringId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "string", packageName);
    }
    public static int getDrawableId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "drawable", packageName);
    }
    public static int getStyleId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "style", packageName);
    }
    public static int getId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "id", packageName);
    }
    public static int getColorId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "color", packageName);
    }
    public static int getDimenId(Context context, String resName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(resName, "dimen", packageName);
    }
}
