// Stand-in for Google sign-in: answers this device's own test account, whose id is made on the first sign-in and kept.
package com.talnora.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Signs in a device-local account whose 21-digit id, starting with 1, is kept in preferences; the
 * name and email are built from that id, and activity results are only logged.
 */
public class GoogleSignIn {

    private static final String TAG = "GoogleSignIn";

    private final SharedPreferences prefs;

    public interface GoogleSignInCallBack {
        void success(String id, String fullName, String email);

        void failure();
    }

    public GoogleSignIn(Activity activity) {
        prefs = activity.getApplicationContext().getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE);
    }

    public void startSignIn(GoogleSignInCallBack callback) {
        String id = prefs.getString("id", null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder digits = new StringBuilder("1");
            while (digits.length() < 21) {
                digits.append(random.nextInt(10));
            }
            id = digits.toString();
            if (!prefs.edit().putString("id", id).commit()) {
                Log.i(TAG, "sign-in failed: the test account could not be kept");
                callback.failure();
                return;
            }
        }
        String fullName = "Test " + id.substring(id.length() - 4);
        String email = "test" + id + "@example.com";
        Log.i(TAG, "signed in: id=" + id + " name=" + fullName + " email=" + email);
        callback.success(id, fullName, email);
    }

    public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "handleActivityResult(" + requestCode + ", " + resultCode + "): no sign-in screen is open here");
    }

    public void handleActivityDestroy(Context context) {
        Log.i(TAG, "handleActivityDestroy");
    }
}
