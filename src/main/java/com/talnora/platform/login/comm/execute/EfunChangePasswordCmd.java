/*
 * Builds the password change request. The base class adds gameCode and language, and sends the
 * request when the command is executed.
 */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Password change: POST /password/change (loginName, oldPassword, newPassword).
 */
public class EfunChangePasswordCmd extends EfunBaseCmd {

    /**
     * A null argument is sent as an empty value, because put replaces null with "".
     */
    public EfunChangePasswordCmd(Context context, String userName, String oldPassword, String newPassword) {
        super(context, "/password/change");
        put("loginName", userName);
        put("oldPassword", oldPassword);
        put("newPassword", newPassword);
    }
}
