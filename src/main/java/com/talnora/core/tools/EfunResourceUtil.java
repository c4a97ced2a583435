package com.talnora.core.tools;

import android.content.Context;

/**
 * Looks resources up by name at run time (Resources.getIdentifier in the app's own package).
 */
public class EfunResourceUtil {

    /**
     * The string's value, or "" when there is no string of that name.
     */
    public static String findStringByName(Context context, String name) {
        int id = findIdByName(context, name, "string");
        if (id == 0) {
            return "";
        }
        return context.getResources().getString(id);
    }

    public static int findLayoutIdByName(Context context, String name) {
        return findIdByName(context, name, "layout");
    }

    public static int findViewIdByName(Context context, String name) {
        return findIdByName(context, name, "id");
    }

    public static int findDrawableIdByName(Context context, String name) {
        return findIdByName(context, name, "drawable");
    }

    /**
     * 0 when missing.
     */
    private static int findIdByName(Context context, String name, String type) {
        if (name == null || "".equals(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
