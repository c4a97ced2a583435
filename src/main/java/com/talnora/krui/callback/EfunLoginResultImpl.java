package com.talnora.krui.callback;

import android.content.Context;

/**
 * Told about each register, login and bind result (see EfunBaseCommon.loginResult).
 */
public interface EfunLoginResultImpl {

    void registerSuccess(Context context);

    void registerError(Context context);

    void loginSuccess(Context context);

    void loginError(Context context);

    void bindSuccess(Context context);

    void bindError(Context context);
}
