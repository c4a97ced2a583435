package com.talnora.platform.login.comm.execute;

import android.content.Context;

/**
 * Third-party login, registering on first use: POST /third/login (thirdPlatId, thirdPlate
 * "mac"/"google"/"fb", advertisersName, partnerName, platForm, businessId).
 */
public class EfunThirdPlatLoginOrRegCmd2 extends EfunBaseCmd {

    public EfunThirdPlatLoginOrRegCmd2(Context context, String thirdPlatId, String advertisersName,
                                       String partnerName, String platForm, String thirdPlate, String businessId) {
        super(context, "/third/login");
        put("thirdPlatId", thirdPlatId);
        put("thirdPlate", thirdPlate);
        put("advertisersName", advertisersName);
        put("partnerName", partnerName);
        put("platForm", platForm);
        put("businessId", businessId);
    }
}
