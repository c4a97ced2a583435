package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Binds the guest (device) id to an existing account, checking its password:
 * POST /third/bindExist (loginName, loginPassword, thirdPlatId, thirdPlate "mac", advertisersName, platForm).
 */
public class EfunAccountBindExistUidCmd extends EfunBaseCmd {

    public EfunAccountBindExistUidCmd(Context context, String userName, String password, String thirdPlatId,
                                      String advertisersName, String platForm) {
        super(context, "/third/bindExist");
        put("loginName", userName);
        put("loginPassword", password);
        put("thirdPlatId", thirdPlatId);
        put("thirdPlate", "mac");
        put("advertisersName", advertisersName);
        put("platForm", platForm);
    }
}
