package com.talnora.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store on SharedPreferences. Each "file" (for example "Efun.db" or "EFUN.PROXY")
 * is one preferences file of that name, so other code may open the same file directly.
 */
public class EfunDatabase {

    public static void saveSimpleInfo(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveSimpleInfo(Context context, String file, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * "" when the key is absent.
     */
    public static String getSimpleString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * false when the key is absent.
     */
    public static boolean getSimpleBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Removes every key of the file.
     */
    public static void clear(Context context, String file) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
