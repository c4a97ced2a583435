/*
 * Builds the reset request from the login name and email; nothing is sent until the command is
 * executed.
 */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Password reset request: POST /password/forget (loginName, email).
 */
public class EfunForgetPasswordCmd extends EfunBaseCmd {

    public EfunForgetPasswordCmd(Context context, String userName, String email) {
        super(context, "/password/forget");
        put("loginName", userName);
        put("email", email);
    }
}
