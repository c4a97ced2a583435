package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Binds a third-party id to a new account: POST /third/bind (thirdPlatId, thirdPlate, loginName,
 * loginPassword, email, platForm, advertisersName, partnerName).
 */
public class EfunBindCmd extends EfunBaseCmd {

    public EfunBindCmd(Context context, String thirdPlatId, String userName, String password, String email,
                       String thirdPlate, String platForm, String advertisersName, String partnerName) {
        super(context, "/third/bind");
        put("thirdPlatId", thirdPlatId);
        put("thirdPlate", thirdPlate);
        put("loginName", userName);
        put("loginPassword", password);
        put("email", email);
        put("platForm", platForm);
        put("advertisersName", advertisersName);
        put("partnerName", partnerName);
    }
}
