// Stand-in for the efun S2S ad tracker's start: reports the install on the first launch, a launch after that.
package com.talnora.ads.call;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class EfunAdsPlatform {

    public static void initEfunAdsS2S(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("EfunAdsS2S", Context.MODE_PRIVATE);
        if (prefs.getBoolean("installReported", false)) {
            Log.i("EfunAds", "efun s2s launch: " + activity.getPackageName());
        } else {
            prefs.edit().putBoolean("installReported", true).apply();
            Log.i("EfunAds", "efun s2s install: " + activity.getPackageName());
        }
    }
}
