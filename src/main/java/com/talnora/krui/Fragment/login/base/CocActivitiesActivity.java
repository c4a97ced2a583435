package com.talnora.krui.Fragment.login.base;

import android.os.Bundle;

/**
 * Event page opened by EfunManager.efunOpenUrl (URL_SDK_VIEW): the "url" extra, which already
 * carries the login parameters.
 */
public class CocActivitiesActivity extends CocBaseWebActivity {

    @Override
    protected String getUrl(Bundle extras) {
        return extras.getString("url");
    }
}
