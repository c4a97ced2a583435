/*
 * Builds the registration request, putting six caller values after the gameCode and language the
 * base class adds.
 */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Account registration: POST /register (loginName, loginPassword, email, advertisersName,
 * partnerName, platForm).
 */
public class EfunUserRegisterCmd extends EfunBaseCmd {

    public EfunUserRegisterCmd(Context context, String userName, String password, String email,
                               String advertisersName, String partnerName, String platForm) {
        // The path is appended to the efunServerUrl resource as it stands, so a trailing slash on
        // that resource gives the address a double slash.
        super(context, "/register");
        put("loginName", userName);
        put("loginPassword", password);
        put("email", email);
        put("advertisersName", advertisersName);
        put("partnerName", partnerName);
        put("platForm", platForm);
    }
}
