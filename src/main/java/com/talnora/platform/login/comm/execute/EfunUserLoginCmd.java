/*
 * Builds the login request. The base map is a LinkedHashMap, so the parameters go out in insertion
 * order after gameCode and language.
 */
package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Account login: POST /login (loginName, loginPassword, advertisersName, partnerName).
 */
public class EfunUserLoginCmd extends EfunBaseCmd {

    public EfunUserLoginCmd(Context context, String userName, String password, String advertisersName,
                            String partnerName) {
        super(context, "/login");
        put("loginName", userName);
        put("loginPassword", password);
        put("advertisersName", advertisersName);
        put("partnerName", partnerName);
    }
}
