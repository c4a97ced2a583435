package com.talnora.krui.callback;

import android.os.Handler;

import com.talnora.platform.login.comm.callback.EfunLogoutListener;

/**
 * Logout listener of the user centre. CocMainActivity hands it the handler that closes the user
 * centre; after a logout the user centre sends that handler a message.
 */
public abstract class EfunUserCenterListener implements EfunLogoutListener {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
