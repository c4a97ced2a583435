package com.talnora.krui.Fragment.login.base;

import android.os.Bundle;

import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.platform.login.comm.bean.LoginParameters;

/**
 * Phone binding page (EfunManager): the "bindPhoneNumberUrl" extra with serverCode and roleId
 * added, and the login parameters of the signed-in user (userId, sign, timestamp) when there is
 * one.
 */
public class CocBindPhoneNumberActivity extends CocBaseWebActivity {

    @Override
    protected String getUrl(Bundle extras) {
        String url = addParams(extras.getString("bindPhoneNumberUrl"), extras, "serverCode", "roleId");
        LoginParameters user = EfunCallbackManager.getUser(this);
        if (user != null) {
            url = addParam(url, "userId", user.getUserId() + "");
            url = addParam(url, "sign", user.getSign());
            url = addParam(url, "timestamp", user.getTimestamp() + "");
        }
        return url;
    }
}
