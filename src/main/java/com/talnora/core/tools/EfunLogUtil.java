package com.talnora.core.tools;

import android.util.Log;

public class EfunLogUtil {

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
