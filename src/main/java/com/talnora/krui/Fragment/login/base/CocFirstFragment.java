/*
 * Shows the login-method chooser and runs each login against the common login service. Buttons on
 * CocLoginSelectView set the inherited isFBLogin flag and start a Facebook, Google, MAC (guest) or
 * account-form login. onCreateView may instead replay the last login type, read from the encrypted
 * local store, through quicklyLogin. Google and Facebook ids are encrypted and cached under e_G_i
 * and e_F_i, so a later quick login can skip the interactive sign-in. Permission codes 10 and 20
 * return through requestPermissionsResult, and activity results through onActivityResult. Because
 * of that, the GoogleSignIn held in gs must live until its result arrives, and it is released in
 * onDestroy.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.tools.SignatureUtil;
import com.talnora.google.GoogleSignIn;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.check.UserMessageCheck;
import com.talnora.krui.blur.EfunClockManager;
import com.talnora.krui.callback.EfunBindCallback;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.CocAlertDialog;
import com.talnora.krui.view.CocLoginSelectView;

/**
 * Login chooser screen; login results go to this fragment, because it is passed as the first
 * argument of every login call.
 */
public class CocFirstFragment extends CocBaseThirdLoginFragment {

    static String advertisersName;

    static String partnerName;

    //google
    GoogleSignIn gs;
    /**
     * Width used for the chooser: 80% of the screen width, truncated to int in onAttach (a 1080 px
     * screen gives 864).
     */
    private int width;
    /**
     * Full screen height taken from onAttach.
     */
    private int height;
    /**
     * Guest button. It clears isFBLogin and requests permissions with code 20. The MAC dialog
     * appears only after requestPermissionsResult receives that code and checkMacLogin passes;
     * otherwise a toast is shown.
     */
    private View.OnClickListener macClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isFBLogin = false;
            requestPermissions(20);
        }
    };
    ScrollView sv;
    /**
     * Facebook button. The flag is set to true before startFbLogin, so it already marks the
     * Facebook path while the result is pending; fbLoginResult then caches the id and logs in.
     */
    View.OnClickListener facebookClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isFBLogin = true;
            startFbLogin();
        }
    };

    /**
     * Opens CocLoginFragment in the "fragmentid" container for username and password login.
     */
    private View.OnClickListener efunClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isFBLogin = false;
            CocLoginFragment login = new CocLoginFragment();
            EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), login);
        }
    };

    /**
     * Google button. It creates a fresh GoogleSignIn on every tap and keeps it in gs, so
     * onActivityResult can pass the sign-in result to it. On success the id is encrypted into
     * e_G_i before logging in, so quicklyLogin can reuse it later; failure is only logged.
     */
    private View.OnClickListener googleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isFBLogin = false;

            // log the app signing certificate SHA1
            try {
                Log.i("efun", SignatureUtil.getSignatureSHA1(getActivity(), getActivity().getPackageName()));
                Log.i("efun", SignatureUtil.getSignatureSHA1WithColon(getActivity(), getActivity().getPackageName()));
            } catch (Exception e) {
            }

            gs = new GoogleSignIn(getActivity());
            gs.startSignIn(new GoogleSignIn.GoogleSignInCallBack() {

                @Override
                public void success(String id, String mFullName, String mEmail) {
                    Log.d("efun", "google+ id: " + id);
                    EfunDatabase.saveSimpleInfo(getContext(), "Efun.db", "e_G_i", EfunCipher.encryptEfunData(id));

                    googleplusLogin(id);
                }

                @Override
                public void failure() {
                    Log.e("efun", "google登陆失败");

                }
            });
        }
    };


    /**
     * getSreen returns {width, height}. The width is scaled by 0.8 (1000 becomes 800). Ad names
     * are loaded into the static fields; a read failure is only printed, and attachment continues.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        int[] screen = EfunViewConstant.getSreen(activity);
        width = screen[0];
        width = (int) (width * 0.8);
        height = screen[1];

        try {

            advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
            partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化登陆界面
     */
    public View init() {
        // view.init lays the chooser out at the scaled width and returns its height. The Handler
        // is bound to the calling thread's looper, and after 100 ms it passes that width and
        // height to EfunClockManager.setScreen.
        CocLoginSelectView view = new CocLoginSelectView(getActivity());
        view.setKeepScreenOn(true);
        final int height = view.init(width);
        view.setOnClickItemFB(facebookClick);
        view.setOnClickItemCOC(efunClick);
        view.setOnClickItemGG(googleClick);
        view.setOnClickItemGUEST(macClick);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("mlorenz", "延时完毕，修改宽高");
                EfunClockManager.getInstance().setScreen(width, height);
            }
        }, 100);

        return view;
    }

    /**
     * init runs first, so the view is returned in every case. quicklyLogin starts only when quick
     * login is allowed and IS_LOGINOUT is false, meaning the user did not log out.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = init();
        boolean allowQuickly = UserMessageCheck.getAllowQuickly();
        boolean isLoginout = EfunDatabase.getSimpleBoolean(getActivity(), "Efun.db", "IS_LOGINOUT");
        if (allowQuickly && !isLoginout) {
            quicklyLogin();
        }

        return view;
    }

    /**
     * Every result is handed to the pending Google sign-in, if one exists. gs stays null until the
     * Google button or a Google quick login creates it. Exceptions are logged rather than
     * rethrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("efun", "request:" + requestCode + ", response: " + resultCode);
        // google登陸返回
        if (gs != null) {
            try {
                gs.handleActivityResult(getContext(), requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("efun", "google登陆onActivityResult出错" + e.getMessage());

            }
        }

    }


    /**
     * 一键登陆
     */
    public boolean quicklyLogin() {
        // Dispatches on the decrypted LOGIN_TYPE. EFUN needs both the stored username and password
        // to be non-empty, then continues through permission code 10. MAC shows the dialog. GOOGLE
        // and FACEBOOK reuse the cached id or fall back to interactive sign-in. A null, empty or
        // unknown type does nothing, and every path returns false.
        String loginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_TYPE"));
        if (loginType != null && !loginType.equals("")) {
            if (loginType.equals("EFUN")) {
                String mUserNameStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_USERNAME"));
                String mPasswordStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_PASSWORD"));
                if (mUserNameStr != null && !mUserNameStr.equals("") && mPasswordStr != null && !mPasswordStr.equals("")) {
                    isFBLogin = false;
                    requestPermissions(10);
                }
            } else if (loginType.equals("MAC")) {
                isFBLogin = false;
                showMacDialog();
            } else if (loginType.equals("GOOGLE")) {
                isFBLogin = false;
                // The cached value is read still encrypted and checked for emptiness before
                // decryption. An empty entry leads to interactive sign-in, whose success callback
                // stores the id for next time.
                String ggId = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "e_G_i");
                if (ggId != null && !"".equals(ggId)) {
                    ggId = EfunCipher.decryptEfunData(ggId);
                    googleplusLogin(ggId);
                } else {
                    gs = new GoogleSignIn(getActivity());
                    gs.startSignIn(new GoogleSignIn.GoogleSignInCallBack() {

                        @Override
                        public void success(String id, String mFullName, String mEmail) {
                            Log.d("efun", "google+ id: " + id);
                            EfunDatabase.saveSimpleInfo(getContext(), "Efun.db", "e_G_i", EfunCipher.encryptEfunData(id));
                            googleplusLogin(id);
                        }

                        @Override
                        public void failure() {
                            Log.e("efun", "google登陆失败");
                        }
                    });
                }
            } else if (loginType.equals("FACEBOOK")) {
                // Set before either branch, so even the cached-id shortcut runs with the Facebook
                // flag on.
                isFBLogin = true;
                String fbId = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "e_F_i");
                if (fbId != null && !"".equals(fbId)) {
                    fbId = EfunCipher.decryptEfunData(fbId);
                    fbLoginResult(fbId, null);
                } else {
                    startFbLogin();
                }
            }
        }
        return false;
    }

    /**
     * A non-null fbId means success. It is encrypted into e_F_i, then sent as an "fb" third-party
     * login with ad names read fresh from the store. A null id only logs errorMsg. quicklyLogin
     * also calls this method directly with a cached id and a null message.
     */
    @Override
    public void fbLoginResult(String fbId, String errorMsg) {
        if (fbId != null) {
            EfunDatabase.saveSimpleInfo(getContext(), "Efun.db", "e_F_i", EfunCipher.encryptEfunData(fbId));
            String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
            String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
            EfunManager.init(getActivity()).getCommon().efunThirdLogin(this, fbId, advertisersName, partnerName, "android", "fb");
        } else {
            Log.i("efun", "facebook状态：" + errorMsg);
        }
    }

    /**
     * MAC自动登录
     */

    private void macLogin() {
        // Logs in with the local UUID as a "mac" third-party login. If the service invokes bind on
        // the callback, CocRegsiterFragment opens with type "bind".
        String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
        String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
        EfunManager.init(getActivity()).getCommon().efunThirdLogin(this, EfunLocalUtil.getEfunUUid(getActivity()), advertisersName, partnerName, "android", "mac", new EfunBindCallback() {
            @Override
            public void bind() {
                Bundle bundle = new Bundle();
                bundle.putString("type", "bind");
                CocRegsiterFragment login = new CocRegsiterFragment();
                EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), login, bundle);

            }
        });
    }

    /**
     * Google登錄
     *
     * @param googlePlusId
     */
    private void googleplusLogin(String googlePlusId) {

        // Same third-party call as the Facebook path, tagged "google". The id passed in must
        // already be decrypted.
        String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
        String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
        EfunManager.init(getActivity()).getCommon().efunThirdLogin(this, googlePlusId, advertisersName, partnerName, "android", "google");

    }

    /**
     * Code 20 comes from the guest button and code 10 from the EFUN quick login. For code 10 the
     * stored credentials are read and decrypted again at this point, rather than passed along from
     * quicklyLogin, then submitted with the ad names.
     */
    @Override
    protected void requestPermissionsResult(boolean isRequestResult, int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 20) {
            if (!checkMacLogin()) {
                toast();
            } else {
                showMacDialog();
            }
        } else if (requestCode == 10) {
            String mUserNameStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_USERNAME"));
            String mPasswordStr = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(getActivity(), "Efun.db", "LOGIN_PASSWORD"));
            String advertisersName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_ADVERTISERS_NAME");
            String partnerName = EfunDatabase.getSimpleString(getActivity(), "Efun.db", "ADS_PARTNER_NAME");
            EfunManager.init(getActivity()).getCommon().efunLogin(this, mUserNameStr, mPasswordStr, advertisersName, partnerName);
        }
    }


    /**
     * IS_FIRST_ML false builds a one-button dialog whose click runs macLogin. When it is true, the
     * variant built with 1 also gets a second listener that opens registration in "bind" mode
     * instead.
     */
    private void showMacDialog() {

        boolean isFirstMacLogin = EfunDatabase.getSimpleBoolean(getActivity(), "Efun.db", "IS_FIRST_ML");
        if (!isFirstMacLogin) {
            CocAlertDialog dialog = new CocAlertDialog(getActivity());
            dialog.setMessage(EfunResourceUtil.findStringByName(getActivity(), "efun_maclogin_dialog"));
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {

                    isFBLogin = false;
                    macLogin();
                }
            });
        } else {
            CocAlertDialog dialog = new CocAlertDialog(getActivity(), 1);
            dialog.setMessage(EfunResourceUtil.findStringByName(getActivity(), "efun_maclogin_dialog"));
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    isFBLogin = false;
                    macLogin();
                }
            });
            dialog.setOnClickListenerByOther(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "bind");
                    CocRegsiterFragment login = new CocRegsiterFragment();
                    EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), login, bundle);

                }
            });
        }

    }


    /**
     * Back on this screen cancels the whole login through the base class.
     */
    @Override
    public void onBackPress() {
        cancelLogin();
    }

    /**
     * Lets the Google helper release its resources. Errors are printed so that destruction still
     * completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (gs != null) {
                gs.handleActivityDestroy(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
