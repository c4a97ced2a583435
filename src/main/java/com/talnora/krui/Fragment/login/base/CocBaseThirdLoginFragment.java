package com.talnora.krui.Fragment.login.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.efunfacebook.EfunFacebookProxy;

/**
 * Base of the login screens that use a device permission or a third-party sign-in (guest and
 * Facebook).
 */
public abstract class CocBaseThirdLoginFragment extends CocBaseFragment {

    /**
     * Set by each login path before it starts; activity results go to the Facebook proxy only
     * while it is true.
     */
    protected boolean isFBLogin;

    private EfunFacebookProxy fbProxy;

    /**
     * Asks for the phone-state permission when it is missing. The request is made on the
     * activity, so CocMainActivity.onRequestPermissionsResult hands the answer with this same code
     * to the current fragment. With the permission already granted, the result follows at once.
     */
    protected void requestPermissions(int code) {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        if (checkMacLogin()) {
            requestPermissionsResult(true, code, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            ActivityCompat.requestPermissions(getActivity(), permissions, code);
        }
    }

    /**
     * The guest login needs the device id, which may be read only with the phone-state
     * permission.
     */
    protected boolean checkMacLogin() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected void toast() {
        Toast.makeText(getActivity(), EfunResourceUtil.findStringByName(getActivity(), "coc_frag_permission_notice"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Facebook sign-in. The business ids that the Facebook login sends are kept under
     * EFUN_APP_BUSINESS_IDS before fbLoginResult is told the id.
     */
    protected void startFbLogin() {
        fbProxy = new EfunFacebookProxy(getActivity());
        fbProxy.login(getActivity(), new EfunFacebookProxy.EfunFbLoginCallBack() {
            @Override
            public void onSuccess(String fbId, String businessIds) {
                Log.i("efun", "facebook id: " + fbId + " businessIds: " + businessIds);
                EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "EFUN_APP_BUSINESS_IDS", businessIds);
                fbLoginResult(fbId, null);
            }

            @Override
            public void onError(String msg) {
                Log.e("efun", "facebook登陆失败: " + msg);
                fbLoginResult(null, msg);
            }
        });
    }

    /**
     * fbId is the signed-in id, or null with errorMsg when the sign-in failed.
     */
    public abstract void fbLoginResult(String fbId, String errorMsg);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFBLogin && fbProxy != null) {
            fbProxy.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }
}
