// Stand-in for the Facebook SDK wrapper: sign-in answers this device's own test account (ids made once and kept), shares answer from what they were given.
package com.talnora.efunfacebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.security.SecureRandom;

public class EfunFacebookProxy {

    private static final String TAG = "Facebook";

    private static final String PREFS = "EfunFacebookProxy";

    private final SharedPreferences prefs;

    public interface EfunFbShareCallBack {
        void onCancel();

        void onError(String msg);

        void onSuccess();
    }

    public interface EfunFbLoginCallBack {
        /**
         * @param fbId        the user's Facebook id for this app
         * @param businessIds the user's ids for the app's business, as the account server takes them
         */
        void onSuccess(String fbId, String businessIds);

        void onError(String msg);
    }

    public EfunFacebookProxy(Activity activity) {
        prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /**
     * Signs in the device's test account: its id and business id are made on the first sign-in and
     * kept, so every later sign-in answers the same account.
     */
    public void login(Activity activity, EfunFbLoginCallBack callback) {
        String fbId = prefs.getString("fbId", null);
        String businessIds = prefs.getString("businessIds", null);
        if (fbId == null) {
            fbId = randomDigits(15);
            businessIds = randomDigits(15);
            if (!prefs.edit().putString("fbId", fbId).putString("businessIds", businessIds).commit()) {
                Log.i(TAG, "login error: the test account could not be kept");
                callback.onError("the test account could not be kept");
                return;
            }
        }
        Log.i(TAG, "login: fbId=" + fbId + " businessIds=" + businessIds);
        callback.onSuccess(fbId, businessIds);
    }

    public void shareLocalPhoto(Activity activity, EfunFbShareCallBack callback, Bitmap bitmap) {
        if (bitmap != null) {
            Log.i(TAG, "share photo " + bitmap.getWidth() + "x" + bitmap.getHeight());
            callback.onSuccess();
        } else {
            Log.i(TAG, "share photo error: no bitmap");
            callback.onError("no photo to share");
        }
    }

    public void shareLocalPhoto(Activity activity, EfunFbShareCallBack callback, Uri uri) {
        if (uri != null) {
            Log.i(TAG, "share photo " + uri);
            callback.onSuccess();
        } else {
            Log.i(TAG, "share photo error: no uri");
            callback.onError("no photo to share");
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult(" + requestCode + ", " + resultCode + "): no Facebook screen is open here");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy(" + activity.getClass().getSimpleName() + ")");
    }

    private static String randomDigits(int count) {
        SecureRandom random = new SecureRandom();
        StringBuilder digits = new StringBuilder();
        digits.append(1 + random.nextInt(9));
        while (digits.length() < count) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }
}
