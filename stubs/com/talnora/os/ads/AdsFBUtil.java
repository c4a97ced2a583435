// Stand-in for the Facebook app-events ad tracker: open when efunFbAdsAppId is set, logs its start, events and purchases.
package com.talnora.os.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Logs init, events and purchases only while getAdsKey gives a non-empty efunFbAdsAppId; nothing
 * is sent anywhere.
 */
public class AdsFBUtil extends AdsBaseUtil {

    private String keyName = "efunFbAdsAppId";

    @Override
    public boolean allowOpen(Activity context) {
        String key = getAdsKey(context, keyName);
        boolean allow = !(key == null || "".equals(key));
        Log.i("efun", "fb广告" + (allow ? "允许开启" : "不允许开启"));
        return allow;
    }

    public void efunInit(Activity context) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "fb init: appId=" + getAdsKey(context, keyName));
        }
    }

    public void efunEventBase(Activity context, String event) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "fb event: " + event);
        }
    }

    public void efunEventPurchase(Activity context, double pay, String payEvent) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "fb purchase: " + payEvent + " " + pay);
        }
    }
}
