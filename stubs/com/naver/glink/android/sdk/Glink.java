// Stand-in for the Naver Cafe community SDK (Glink): keeps the init settings and logs each screen it is asked to open.
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Glink {

    private static final String TAG = "Glink";

    private static int cafeId = 0;

    private static String gameUserId = null;

    public interface OnRecordFinishListener {
        void onRecordFinished(String videoPath);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
        Glink.cafeId = cafeId;
        Log.i(TAG, "init(clientId=" + clientId + ", clientSecret=" + clientSecret + ", cafeId=" + cafeId + ")");
    }

    public static void syncGameUserId(Activity activity, String gameUserId) {
        Glink.gameUserId = gameUserId;
        Log.i(TAG, "syncGameUserId(" + gameUserId + ")");
    }

    public static void setUseVideoRecord(Activity activity, boolean useVideoRecord) {
        Log.i(TAG, "setUseVideoRecord(" + useVideoRecord + ")");
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
        Log.i(TAG, "setOnRecordFinishListener(" + (listener != null) + ")");
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        Log.i(TAG, "setOnWidgetScreenshotClickListener(" + (listener != null) + ")");
    }

    public static void startVideoWrite(Activity activity, String videoPath) {
        open("startVideoWrite(" + videoPath + ")");
    }

    public static void startWrite(Activity activity) {
        open("startWrite()");
    }

    /**
     * In this stub no screen opens, only a log line is written; the real SDK shows the cafe home.
     */
    public static void startHome(Activity activity) {
        open("startHome()");
    }

    /** A screen opens only in a cafe that init named. */
    private static void open(String screen) {
        if (cafeId == 0) {
            Log.i(TAG, screen + " refused: init was not called");
        } else {
            Log.i(TAG, screen + " cafeId=" + cafeId + " gameUserId=" + gameUserId);
        }
    }
}
