package com.talnora.permission.popup.callback;

/**
 * Told when the permission popup has been confirmed and closed.
 */
public interface EfunPermissionPopupCallback {

    void onFinish();
}
