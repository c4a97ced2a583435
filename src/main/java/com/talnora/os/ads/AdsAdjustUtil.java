/*
 * Forwards attribution and event tracking to the Adjust proxy, but only when a non-empty value is
 * stored under the key efunAdjustAppToken. Every public method checks that again through allowOpen
 * before calling the proxy.
 */
package com.talnora.os.ads;

import android.app.Activity;
import android.util.Log;

import com.talnora.ads.adjust.EfunAdjustProxy;

public class AdsAdjustUtil extends AdsBaseUtil {
	
	private String keyName="efunAdjustAppToken";
	@Override
	public boolean allowOpen(Activity context) {
		String keyname=getAdsKey(context, keyName);
		// A null or empty token disables all Adjust calls in this class.
		boolean allow=!(keyname==null||"".equals(keyname));
		Log.i("efun","fb广告"+(allow?"允许开启":"不允许开启"));
		return allow;
	}

	public void efunInit(Activity context){
		if(allowOpen(context)){
			EfunAdjustProxy.getInstance().initAdjust(context);
		}
	}
	
	public void efunEventBase(Activity context,String eventName,String level) {
		if(allowOpen(context)){
			// Level-up events carry the level in the name: "upgradeRole" with level "5" becomes
			// "upgradeRole_l5".
			if("upgradeRole".equals(eventName)){
				eventName+="_l"+level;
			}
			EfunAdjustProxy.getInstance().adjustEventTracking(context.getApplicationContext(), eventName);
		}
	}

	public void efunPurchase(Activity context,String skuPrice){
		if(allowOpen(context)){
			// Every purchase is reported under the same event name with the given price.
			EfunAdjustProxy.getInstance().adjustRevenueTracking(context, "finish_purchase", skuPrice, null);
		}
	}
	
	public void onResume(Activity context){
		if(allowOpen(context)){
			EfunAdjustProxy.getInstance().onResume();
		}
	}
	
	public void onPause(Activity context){
		if(allowOpen(context)){
			EfunAdjustProxy.getInstance().onPause();
		}
	}
}
