// Stand-in for the efun S2S ad tracker's events: open when efunS2SAppKey is set, logs each event it reports.
package com.talnora.os.ads;

import android.app.Activity;
import android.util.Log;

public class AdsEfunUtil extends AdsBaseUtil {

    private String keyName = "efunS2SAppKey";

    @Override
    public boolean allowOpen(Activity context) {
        String key = getAdsKey(context, keyName);
        boolean allow = !(key == null || "".equals(key));
        Log.i("efun", "efun s2s广告" + (allow ? "允许开启" : "不允许开启"));
        return allow;
    }

    public void efunEventBase(Activity context, String userId, String level, String event) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "efun s2s event: " + event + " userId=" + userId + " level=" + level);
        }
    }
}
