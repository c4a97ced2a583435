package com.talnora.os.ads;

import android.app.Activity;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Base of the ad helpers. Each helper is open only when its key (a string resource) is set.
 */
public abstract class AdsBaseUtil {

    public abstract boolean allowOpen(Activity context);

    /**
     * The string resource named keyName, or "" when there is none.
     */
    public String getAdsKey(Activity context, String keyName) {
        return EfunResourceUtil.findStringByName(context, keyName);
    }
}
