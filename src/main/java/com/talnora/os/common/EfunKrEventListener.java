package com.talnora.os.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talnora.krui.callback.EfunLoginResultImpl;
import com.talnora.os.entrance.EfunPlatform;

/**
 * Reports register, login and bind successes to the ad trackers (events "register", "login",
 * "bind", with no level). Errors are only logged. The context is the activity that ran the flow.
 */
public class EfunKrEventListener implements EfunLoginResultImpl {

    private void report(Context context, String event) {
        Log.i("efun", "ads event: " + event);
        EfunPlatform.getInstance().efunAdsOfEvent((Activity) context, "", event);
    }

    @Override
    public void registerSuccess(Context context) {
        report(context, "register");
    }

    @Override
    public void registerError(Context context) {
        Log.i("efun", "register error");
    }

    @Override
    public void loginSuccess(Context context) {
        report(context, "login");
    }

    @Override
    public void loginError(Context context) {
        Log.i("efun", "login error");
    }

    @Override
    public void bindSuccess(Context context) {
        report(context, "bind");
    }

    @Override
    public void bindError(Context context) {
        Log.i("efun", "bind error");
    }
}
