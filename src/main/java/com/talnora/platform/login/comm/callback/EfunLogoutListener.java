/*
 * A one-method callback interface; afterLogout takes no arguments and returns nothing.
 */
package com.talnora.platform.login.comm.callback;

public interface EfunLogoutListener {

    void afterLogout();
}
