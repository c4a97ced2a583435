/*
 * A singleton for the whole process that holds the current login listener. Each set replaces the
 * previous listener, and the field stays null until it is first set.
 */
package com.talnora.platform.login.comm.callback;

import android.content.Context;

/**
 * Holds the login listener of the running login process.
 */
public class CallBackServer {

    private static final CallBackServer instance = new CallBackServer();

    private OnEfunLoginListener onEfunLoginListener;

    private CallBackServer() {
    }

    /**
     * The instance is created when the class loads, so every call returns the same object without
     * locking.
     */
    public static CallBackServer getInstance(Context context) {
        return instance;
    }

    public OnEfunLoginListener getOnEfunLoginListener() {
        return onEfunLoginListener;
    }

    public void setOnEfunLoginListener(OnEfunLoginListener onEfunLoginListener) {
        this.onEfunLoginListener = onEfunLoginListener;
    }
}
