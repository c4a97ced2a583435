package com.talnora.krui.Fragment.login.base;

import android.os.Bundle;

/**
 * Customer service page (EfunPlatform.efunService): the service URL from the "url" extra with the
 * game, role and user extras added as query parameters.
 */
public class CocWebViewActivity extends CocBaseWebActivity {

    @Override
    protected String getUrl(Bundle extras) {
        return addParams(extras.getString("url"), extras,
                "gameCode", "language", "roleId", "roleName", "serverCode", "userId", "vipLel");
    }
}
