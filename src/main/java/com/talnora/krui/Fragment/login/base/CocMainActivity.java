/*
 * Hosts the login and user-center fragments in one full-screen container over a blurred background
 * image. onCreate and onNewIntent pass the intent extras to startView. startView picks the first
 * fragment from the "type" extra and stored flags, and gives closeHandler to the active listener
 * so the listener can finish this activity. Permission and activity results are forwarded to the
 * fragment manager's current fragment. A clock started in onStart and stopped in onStop drives the
 * blur: atTime messages handler, which sizes blurView to the screen and has EfunBlurManager render
 * into it.
 */
package com.talnora.krui.Fragment.login.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.check.UserMessageCheck;
import com.talnora.krui.blur.EfunBlurManager;
import com.talnora.krui.blur.EfunClockManager;
import com.talnora.krui.blur.EfunClockRunnable;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.callback.EfunKrLoginListener;
import com.talnora.krui.callback.EfunUserCenterListener;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.CallBackServer;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

@SuppressLint("NewApi")
public class CocMainActivity extends FragmentActivity {

    /**
     * Last "type" extra. It starts empty, so backdrop taps close the screen until startView sets
     * login or changeLogin.
     */
    private String type = "";

    private ImageView blurView;
    /**
     * Runs on the main looper. blurView is left alone if it already matches the screen and resized
     * if not. Blur rendering is then deferred to a later message on the same looper. If either
     * screen dimension is zero or less, the image collapses to 0×0 and no blur is rendered.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (blurView != null) {
                int[] screen = EfunViewConstant.getSreen(CocMainActivity.this);
                if (screen[0] > 0 && screen[1] > 0) {

                    if (blurView.getWidth() == screen[0] && blurView.getHeight() == screen[1]) {
                        Log.i("mlorenz", "宽高值相同,无需做处理");
                    } else {
                        blurView.setLayoutParams(new LinearLayout.LayoutParams(screen[0], screen[1]));
                        Log.i("mlorenz", "宽高值不同,需做处理");
                    }

                    CocMainActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("mlorenz", "延时完毕，开始创建");
                            EfunBlurManager.getInstance().showBlur(CocMainActivity.this, blurView);
                        }
                    }, 0);
                } else {
                    Log.i("mlorenz", "宽高无值，不启动滤镜功能");
                    blurView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                }

            }
        }
    };

    /**
     * Handed to the login or user-center listener in startView. Any message sent to it finishes
     * this activity, and exceptions are printed.
     */
    private Handler closeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private CocBaseFragment subjectList;

    /**
     * The cached username and password text is cleared on creation and again in onDestroy, so
     * typed values do not carry across activity instances. The callback manager gets this activity
     * as its context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EfunCallbackManager.setContext(this);
        EfunDatabase.saveSimpleInfo(this, "Efun.db", "edittext_userName", "");
        EfunDatabase.saveSimpleInfo(this, "Efun.db", "edittext_password", "");
        setContentView(EfunResourceUtil.findLayoutIdByName(this, "efun_fragment"));

        int[] screen = EfunViewConstant.getSreen(this);

        int id = EfunResourceUtil.findViewIdByName(this, "fragmentid");

        // The container's parent serves as a clickable backdrop. A tap there closes the screen
        // through EfunFragmentManager.finish, except during login and changeLogin.
        View view = (View) findViewById(id).getParent();
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type != null && !type.equals("login") && !type.equals("changeLogin")) {
                    EfunFragmentManager.finish(CocMainActivity.this);
                }
            }
        });

        // Taps inside the container hide the soft keyboard. getCurrentFocus can return null when
        // nothing has focus; the resulting exception is swallowed, so the tap has no effect.
        findViewById(id).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.isActive();
                } catch (Exception e) {
                }
            }
        });
        LinearLayout layout = ((LinearLayout) findViewById(id));
        // Stretches the fragment container to the full screen size.
        layout.setLayoutParams(new LinearLayout.LayoutParams(screen[0], screen[1]));

        // 初始化blur弹框界面
        int imageBgId = this.getResources().getIdentifier("imageBg", "id", getPackageName());
        blurView = (ImageView) findViewById(imageBgId);

        Bundle bundle = getIntent().getExtras();
        startView(bundle);
    }

    /**
     * A null bundle, or a missing or empty type, opens CocProxyFragment. For login,
     * CocProxyFragment is shown until PROXY_READ is true. After that, CocFirstFragment opens when
     * quick login is allowed and the user has not logged out. Otherwise CocLoginFragment opens
     * only if the last login type was EFUN, and CocFirstFragment in every other case. Any other
     * type opens CocSettingFragment.
     */
    public void startView(Bundle bundle) {

        int id = EfunResourceUtil.findViewIdByName(this, "fragmentid");
        if (bundle != null && bundle.getString("type") != null && !bundle.getString("type").equals("")) {
            type = bundle.getString("type");
            if (type.equals("login")) {
                OnEfunLoginListener loginListener = CallBackServer.getInstance(this).getOnEfunLoginListener();
                // Only a listener of the EfunKrLoginListener type can receive the close handler;
                // other listeners are left as they are.
                if (loginListener != null && loginListener instanceof EfunKrLoginListener) {
                    ((EfunKrLoginListener) loginListener).setHandler(closeHandler);
                }
                CocBaseFragment fragment;
                boolean proxyRead = EfunDatabase.getSimpleBoolean(this, "Efun.db", "PROXY_READ");
                if (!proxyRead) {
                    fragment = new CocProxyFragment();
                } else {

                    boolean isLoginout = EfunDatabase.getSimpleBoolean(this, "Efun.db", "IS_LOGINOUT");
                    boolean allowQuickly = UserMessageCheck.getAllowQuickly();
                    if (allowQuickly && !isLoginout) {
                        fragment = new CocFirstFragment();
                    } else {
                        String loginType = EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(this, "Efun.db", "LOGIN_TYPE"));
                        if ("EFUN".equals(loginType)) {
                            fragment = new CocLoginFragment();
                        } else {
                            fragment = new CocFirstFragment();
                        }
                    }
                }
                EfunFragmentManager.startFragment(this, id, fragment);
            } else {
                // The user-center listener, when it is an EfunUserCenterListener, gets the same
                // close handler.
                EfunLogoutListener logoutListener = EfunCallbackManager.getInstands().getRestarGame();
                if (logoutListener != null && logoutListener instanceof EfunUserCenterListener) {
                    ((EfunUserCenterListener) logoutListener).setHandler(closeHandler);
                }

                CocSettingFragment fragment = new CocSettingFragment();
                // Here bundle is non-null, because type was read from it. The type is written back
                // for CocSettingFragment.
                bundle.putString("type", type);
                EfunFragmentManager.startFragment(this, id, fragment, bundle);
            }
        } else {
            CocProxyFragment fragment = new CocProxyFragment();
            EfunFragmentManager.startFragment(this, id, fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EfunDatabase.saveSimpleInfo(this, "Efun.db", "edittext_userName", "");
        EfunDatabase.saveSimpleInfo(this, "Efun.db", "edittext_password", "");
    }

    @Override
    public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        startView(bundle);
    }

    /**
     * Acts only when the fragment manager has no back entry. In that case it reports code 1101
     * through onFinishLoginProcess, if a login listener is registered, and then finishes. super is
     * not called, so when a back entry exists this method does nothing.
     */
    @Override
    public void onBackPressed() {

        if (!EfunFragmentManager.hasBack()) {
            LoginParameters loginParamete = new LoginParameters();
            loginParamete.setCode("1101");
            if (CallBackServer.getInstance(this).getOnEfunLoginListener() != null) {
                CallBackServer.getInstance(this).getOnEfunLoginListener().onFinishLoginProcess(loginParamete);
            }
            finish();
        }
    }

    /**
     * Forwarded to the current fragment before super, because fragments started through
     * EfunFragmentManager get their request codes back this way.
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        CocBaseFragment pointFragment = EfunFragmentManager.getPointFragment();
        if (pointFragment != null) {
            pointFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwarded the same way, which is how CocFirstFragment's Google sign-in receives its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CocBaseFragment pointFragment = EfunFragmentManager.getPointFragment();
        if (pointFragment != null) {
            pointFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers this instance as the callback context again whenever state is saved.
     */
    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        EfunCallbackManager.setContext(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts the blur clock on every start; onStop stops it, so it runs only while the activity is
     * visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        startViewBlur();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("mlorenz", "销毁滤镜");
        EfunClockManager.getInstance().stopClock();
    }

    private void startViewBlur() {

        // atTime only sends an empty message, so the resize and the blur run inside handler on the
        // main looper.
        EfunClockManager.getInstance().startClock(new EfunClockRunnable() {
            public void atTime() {
                Log.i("mlorenz", "创建滤镜");
                handler.sendMessage(handler.obtainMessage());
            }

            // The width and height arguments are not used. Sizing uses the screen stored in
            // EfunClockManager, with the same match, resize and collapse rules as handler, but no
            // blur is rendered.
            public void changeScreen(int width, int height) {

                if (blurView != null) {
                    int[] screen = EfunClockManager.getInstance().getScreen();
                    if (screen[0] > 0 && screen[1] > 0) {

                        if (blurView.getWidth() == screen[0] && blurView.getHeight() == screen[1]) {
                            Log.i("mlorenz", "宽高值相同,无需做处理");
                        } else {
                            blurView.setLayoutParams(new LinearLayout.LayoutParams(screen[0], screen[1]));
                            Log.i("mlorenz", "宽高值不同,需做处理");
                        }
                    } else {
                        Log.i("mlorenz", "宽高无值，不启动滤镜功能");
                        blurView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    }

                }
            }
        });
    }
}
