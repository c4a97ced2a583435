// Stand-in for the TNK offer wall: open when efunTnkAppId is set, logs the wall it would open for the user.
package com.talnora.os.ads;

import android.app.Activity;
import android.util.Log;

import com.talnora.web.ads.inter.EfunAdsWeb;

public class AdsTNKUtil extends AdsBaseUtil {

    private String keyName = "efunTnkAppId";

    @Override
    public boolean allowOpen(Activity context) {
        String key = getAdsKey(context, keyName);
        boolean allow = !(key == null || "".equals(key));
        Log.i("efun", "tnk广告" + (allow ? "允许开启" : "不允许开启"));
        return allow;
    }

    public void efunTNKAdsWall(Activity context, EfunAdsWeb.CloseCallBack closeCallBack, String token, String areaId, String userId) {
        if (allowOpen(context)) {
            Log.i("EfunAds", "tnk ads wall: appId=" + getAdsKey(context, keyName) + " userId=" + userId + " areaId=" + areaId + " token=" + token);
        }
    }
}
