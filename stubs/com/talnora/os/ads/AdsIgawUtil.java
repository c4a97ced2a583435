// Stand-in for the IGAWorks ad tracker: open when efunIgawAppKey is set, logs the referrer of the launch intent and the sessions.
package com.talnora.os.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AdsIgawUtil extends AdsBaseUtil {

    private String keyName = "efunIgawAppKey";

    @Override
    public boolean allowOpen(Activity context) {
        String key = getAdsKey(context, keyName);
        boolean allow = !(key == null || "".equals(key));
        Log.i("efun", "igaw广告" + (allow ? "允许开启" : "不允许开启"));
        return allow;
    }

    /** Reports where the launch came from: the intent's data, else its "referrer" extra. */
    public void registerReffer(Activity context) {
        if (allowOpen(context)) {
            Intent intent = context.getIntent();
            String referrer = intent.getDataString();
            if (referrer == null) {
                referrer = intent.getStringExtra("referrer");
            }
            Log.i("EfunAds", "igaw referrer: " + referrer);
        }
    }

    public void onResume(Activity context) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "igaw session start: " + context.getClass().getSimpleName());
        }
    }

    public void onPause(Activity context) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "igaw session end: " + context.getClass().getSimpleName());
        }
    }
}
