// Stand-in for the Adjust tracker: once started with an app token it logs each event and revenue it reports.
package com.talnora.ads.adjust;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EfunAdjustProxy {

    private static final String TAG = "EfunAds";

    private static EfunAdjustProxy instance = null;

    private String appToken = null;

    private EfunAdjustProxy() {
    }

    public static synchronized EfunAdjustProxy getInstance() {
        if (instance == null) {
            instance = new EfunAdjustProxy();
        }
        return instance;
    }

    /** Starts the tracker with the app token of the string resource efunAdjustAppToken. */
    public void initAdjust(Activity activity) {
        int id = activity.getResources().getIdentifier("efunAdjustAppToken", "string", activity.getPackageName());
        appToken = activity.getString(id);
        Log.i(TAG, "adjust init: token=" + appToken);
    }

    public void adjustEventTracking(Context context, String event) {
        if (appToken == null) {
            Log.i(TAG, "adjust not started, event dropped: " + event);
        } else {
            Log.i(TAG, "adjust event: " + event);
        }
    }

    public void adjustRevenueTracking(Context context, String event, String revenue, Map<String, String> parameters) {
        if (appToken == null) {
            Log.i(TAG, "adjust not started, revenue dropped: " + event + " " + revenue);
        } else {
            Log.i(TAG, "adjust revenue: " + event + " " + revenue + (parameters == null ? "" : " " + parameters));
        }
    }

    public void onResume() {
        Log.i(TAG, "adjust session resumed");
    }

    public void onPause() {
        Log.i(TAG, "adjust session paused");
    }
}
