package com.talnora.krui.callback;

import android.os.Handler;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

/**
 * Login listener of the Korean UI. CocMainActivity hands it the handler that closes the login
 * panel; the login flows in EfunBaseCommon finish the panel themselves after a successful login.
 */
public abstract class EfunKrLoginListener implements OnEfunLoginListener {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
