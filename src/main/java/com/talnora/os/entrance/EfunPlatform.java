/*
 * Acts as a single shared entry object that a game's host Activity drives. onCreate sets up the ad
 * and attribution helpers, dynamic domain lookup, push-topic subscription, the Facebook proxy and
 * Firebase, and the later lifecycle methods (onResume, onPause, onNewIntent, onActivityResult,
 * onDestroy) forward to the same helpers. The other public methods are thin facades that route
 * login, user center, payment, sharing, customer service, cafe and push calls to EfunManager,
 * EfunFirebaseManager, EfunSwitchHelper and similar classes, mostly creating a fresh helper per
 * call. The only state kept across calls is the Facebook proxy. onCreate creates it, and
 * efunFbShare, onActivityResult and onDestroy need it, so onCreate must run first for those to do
 * anything.
 */
package com.talnora.os.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.talnora.ads.call.EfunAdsPlatform;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunReportListener;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.efunfacebook.EfunFacebookProxy;
import com.talnora.google.EfunFirebaseManager;
import com.talnora.google.EfunGoogleProxy;
import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.googlepay.bean.EfunBaseWalletBean;
import com.talnora.googlepay.bean.EfunWalletBean;
import com.talnora.googlepay.callback.EfunWalletListener;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.krappcomment.callback.OnAppCommentCallback;
import com.talnora.krui.Fragment.login.base.CocWebViewActivity;
import com.talnora.krui.callback.EfunActivityCallback;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.callback.EfunInstagramCallback;
import com.talnora.krui.db.DBLocalBean;
import com.talnora.krui.db.DbLocalManager;
import com.talnora.krui.inter.EfunManager;
import com.talnora.os.ads.AdsAdjustUtil;
import com.talnora.os.ads.AdsEfunUtil;
import com.talnora.os.ads.AdsFBUtil;
import com.talnora.os.ads.AdsGradeUtil;
import com.talnora.os.ads.AdsIgawUtil;
import com.talnora.os.ads.AdsTNKUtil;
import com.talnora.os.common.EfunKrEventListener;
import com.talnora.os.google.BillingActivity;
import com.talnora.os.listener.EfunCocShareListener;
import com.talnora.permission.popup.PermissionDialog;
import com.talnora.permission.popup.callback.EfunPermissionPopupCallback;
import com.talnora.permission.popup.view.PermissionPopupView;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.bean.SwitchKRplatformBean;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;
import com.talnora.web.ads.EfunAdsWallEntrance;
import com.talnora.web.ads.bean.EfunAdsWallConfigEntity;
import com.talnora.web.ads.inter.EfunAdsWeb;
import com.naver.glink.android.sdk.Glink;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 模块描述：efun平台入口类
 */
public class EfunPlatform {

    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static EfunPlatform egPL = null;
    private static final String tag = EfunPlatform.class.getSimpleName();
    /**
     * Set once in onCreate and reused afterwards; while it is null, Facebook sharing,
     * activity-result forwarding and destroy cleanup are silently skipped.
     */
    EfunFacebookProxy proxy = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private EfunPlatform() {
    }

    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static EfunPlatform getInstance() {
        if (egPL != null) {
            return egPL;
        } else {
            egPL = new EfunPlatform();
            return egPL;
        }
    }

    /**
     * Starts the base login flow through EfunManager first. Independently of login, it then logs
     * each signing certificate of this package as a Base64 SHA digest under the efunLog tag. A
     * missing package or digest algorithm is swallowed, so the hash step can never interrupt the
     * login that has already started.
     */
    public void efunLogin(Activity ctx, OnEfunLoginListener listener) {
        EfunManager.init(ctx).efunBaseLogin(listener, true);
        //获取hashkey
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Writes one log line per signature; Base64.DEFAULT appends a trailing newline to each
            // encoded value.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("efunLog", "hashkey=" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Passes the role and area details straight to EfunManager's user center, along with the
     * logout listener for it to use.
     */
    public void efunUserCenter(Activity ctx, EfunLogoutListener listener, String areaId, String areaName, String gameRid, String vipCustomerLevel) {
        EfunManager.init(ctx).efunUserCenter(ctx, listener, areaId, areaName, gameRid, vipCustomerLevel);
    }

    /**
     * efun的广告总动员入口，调用整体的广告处理逻辑
     */
    private void efunAds(Activity act) {
        // Runs first in onCreate. It starts server-to-server ad tracking, clears previously
        // fetched switch settings, and then has EfunDynamicUrl load domains using the game code
        // and the two URL strings read from app resources.
        EfunAdsPlatform.initEfunAdsS2S(act);
        /** 清除之前获取的内容 */
        EfunSwitchHelper.cleanUnifySwitch(act);
        // The callback only writes a log line when the command completes; nothing here inspects
        // the command result.
        EfunDynamicUrl.initDynamicUrl(act, EfunResourceUtil.findStringByName(act, "efunGameCode"),
                EfunResourceUtil.findStringByName(act, "efunDynamicPreUrl"),
                EfunResourceUtil.findStringByName(act, "efunDynamicSpaUrl"),
                new EfunCommandCallBack() {
                    @Override
                    public void cmdCallBack(EfunCommand arg0) {
                        Log.i("efun", "从cdn获取动态域名成功");
                    }
                });
    }

    /**
     * Shows the permission popup with its confirm button centered and hands the caller's callback
     * to PermissionDialog unchanged.
     */
    public void efunPermissionDialog(Activity activity, EfunPermissionPopupCallback callback) {
        PermissionDialog.popupPermissionDialog(activity, PermissionPopupView.ConfirmPosition.CENTER, callback);
    }

    /**
     * System-notice variant of the shared wall builder: back button shown, daily hint hidden.
     */
    public void efunAdsSystem(Activity act, EfunAdsWeb.CloseCallBack closeCallBack) {
        efunOpenAdsWall(act, closeCallBack, true);
    }

    /**
     * Advertising-wall variant: no back button, with the daily hint shown and a fixed close-button
     * height.
     */
    public void efunAdsWall(Activity act, EfunAdsWeb.CloseCallBack closeCallBack) {
        efunOpenAdsWall(act, closeCallBack, false);
    }

    /**
     * Delegates to a new AdsTNKUtil with the caller's token, area id and user id.
     */
    public void efunTNKWall(Activity act, EfunAdsWeb.CloseCallBack closeCallBack, String tnkAdsUserToken, String tnkAdsAreaId, String tnkAdsUserId) {
        new AdsTNKUtil().efunTNKAdsWall(act, closeCallBack, tnkAdsUserToken, tnkAdsAreaId, tnkAdsUserId);
    }

    /**
     * Opens the rating window only when AdsGradeUtil allows it for this activity; otherwise it
     * returns without calling appCommentCallback.
     */
    public void efunGradeWindow(Activity activity, OnAppCommentCallback appCommentCallback) {
        AdsGradeUtil grade = new AdsGradeUtil();
        if (grade.allowOpen(activity)) {
            grade.efunOpenGrade(activity, appCommentCallback);
        }
    }


    /**
     * Builds a fresh config entity on each call, so settings never carry over between the system
     * and advertising variants.
     */
    private void efunOpenAdsWall(Activity act, EfunAdsWeb.CloseCallBack closeCallBack, boolean isSystem) {

        EfunAdsWallConfigEntity entity = new EfunAdsWallConfigEntity();
        // isSystem picks between two layouts; the settings after the if/else apply to both.
        if (isSystem) {
            //系统公告类型
            entity.setAdsWallType(EfunAdsWallEntrance.AdsWallType.SYSTEM_NOTICE);
            //创建WEB控件是否显示后退按钮
            entity.setShowBackBtn(true);
            //关闭按钮是否显示“每天点击不再显示”
            entity.setShowDailyHint(false);

        } else {
            entity.setAdsWallType(EfunAdsWallEntrance.AdsWallType.ADVERTISE_WALL);
            entity.setShowBackBtn(false);
            entity.setShowDailyHint(true);

            // Close-button height is given as a fractional value, 0.0706 (about 7%), and is set
            // only for the advertising wall.
            entity.setCloseButtonHeightPercentage((float) 0.0706);

        }

        //控件是否保持屏幕常亮
        entity.setScreenOn(true);
        //创建WEB控件是否显示关闭按钮
        entity.setShowCloseBtn(true);
        entity.setUnauthorize(false);
        //每天点击不再显示控件高度占比
        entity.setDailyHintHeightPercentage((float) 0.08);
        //每天点击不再显示控件 显示文本
        entity.setDailyHintText("오늘은 그만보기");
        //每天点击不再显示控件 背景颜色
        entity.setDailyHintBackgroundColor(Color.argb(192, 0, 0, 0));
        // Hands the finished config and the caller's close callback to the wall entrance, which
        // opens the web wall.
        EfunAdsWallEntrance.efunOpenAdsWall(act, entity, closeCallBack);
    }

    /**
     * efun的平台入口
     *
     * @param context 当前Activity
     * @param intent  启动Intent
     */
    public void onCreate(Activity context, Intent intent) {
        //广告总动员入口
        efunAds(context);
        //adjust
        AdsAdjustUtil adjust = new AdsAdjustUtil();
        // Each helper below is created fresh and initialized only when its own allowOpen check for
        // this activity passes.
        if (adjust.allowOpen(context)) {
            adjust.efunInit(context);
        }
        //fb
        AdsFBUtil fb = new AdsFBUtil();
        if (fb.allowOpen(context)) {
            fb.efunInit(context);
        }
        //grade
        AdsGradeUtil grade = new AdsGradeUtil();
        if (grade.allowOpen(context)) {
            grade.efunInit(context);
        }

        // Igaw
        AdsIgawUtil igaw = new AdsIgawUtil();
        if (igaw.allowOpen(context)) {
            // Sets the launch intent on the activity before registering the referrer, so the
            // activity's intent is this one when registerReffer runs; onNewIntent repeats the same
            // pair.
            context.setIntent(intent);
            igaw.registerReffer(context);
        }

        //启动通知相关
        efunInitNotice(context);

        // Created only once. A second onCreate on the shared instance keeps the first proxy, which
        // was built with the first activity.
        if (proxy == null) {
            proxy = new EfunFacebookProxy(context);
        }
        //初始化google SDK
        EfunFirebaseManager manager = new EfunFirebaseManager();
        // The intent must not be null, because its extras are read here and passed to Firebase.
        manager.onCreate(context, intent.getExtras());

        //初始化登录回调
        EfunCallbackManager.setLoginResults(new EfunKrEventListener());


    }

    /**
     * The Igaw resume is gated by allowOpen, but the Adjust resume is forwarded without a check.
     */
    public void onResume(Activity context) {
        AdsIgawUtil igaw = new AdsIgawUtil();
        if (igaw.allowOpen(context)) {
            igaw.onResume(context);
        }
        AdsAdjustUtil adjust = new AdsAdjustUtil();
        adjust.onResume(context);
    }

    /**
     * Replaces the activity's intent with the new one before re-registering the referrer, then
     * forwards the intent to a fresh Firebase manager.
     */
    public void onNewIntent(Activity context, Intent intent) {
        AdsIgawUtil igaw = new AdsIgawUtil();
        if (igaw.allowOpen(context)) {
            context.setIntent(intent);
            igaw.registerReffer(context);
        }
        //Google
        EfunFirebaseManager manager = new EfunFirebaseManager();
        manager.onNewIntent(context, intent);
    }

    public void onPause(Activity context) {
        AdsIgawUtil igaw = new AdsIgawUtil();
        if (igaw.allowOpen(context)) {
            igaw.onPause(context);
        }

        // As in onResume, the Adjust pause is forwarded without an allowOpen check.
        AdsAdjustUtil adjust = new AdsAdjustUtil();
        adjust.onPause(context);

    }

    /**
     * Only the Facebook proxy is released here; nothing else set up in onCreate is torn down.
     */
    public void onDestroy(Activity context) {
        if (proxy != null) {
            proxy.onDestroy(context);
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // This single request code routes the result to EfunManager's Instagram handler. Every
        // other result goes to the Facebook proxy, and is dropped if onCreate never created the
        // proxy.
        if (requestCode == 0xE65) {
            EfunManager.init(context).efunInstagramResult(requestCode, resultCode);
        } else {
            if (proxy != null) {
                proxy.onActivityResult(context, requestCode, resultCode, data);
            }
        }
    }

    public void efunInstagramShare(Activity activity, String imagePath, EfunInstagramCallback callback) {
        EfunManager.init(activity).efunInstagramShare(activity, imagePath, callback);
    }

    /**
     * Fans one game event out to Adjust, the Efun S2S tracker and Facebook, each gated by its own
     * allowOpen check; level and event are passed in a different order to each helper.
     */
    public void efunAdsOfEvent(Activity context, String level, String event) {
        //EFUN S2S 单独传递用户ID
        String userId = null;
        // Any failure while reading the stored user is ignored and userId stays null. Of the three
        // helpers, only the Efun tracker takes the user id, so it is the only one that sees the
        // null value.
        try {
            LoginParameters parameter = EfunCallbackManager.getUser(context);
            if (parameter != null) {
                userId = parameter.getUserId() + "";
            }
        } catch (Exception e) {

        }

        //adjust
        AdsAdjustUtil adjust = new AdsAdjustUtil();
        if (adjust.allowOpen(context)) {
            adjust.efunEventBase(context, event, level);
        }
        //efun
        AdsEfunUtil ef = new AdsEfunUtil();
        if (ef.allowOpen(context)) {
            ef.efunEventBase(context, userId, level, event);
        }
        //fb
        AdsFBUtil fb = new AdsFBUtil();
        if (fb.allowOpen(context)) {
            fb.efunEventBase(context, event);
        }
    }

    /**
     * Reports one amount to Facebook with payEvent as the event argument, and to Adjust as a
     * string. For example, 1100.0 reaches Adjust as "1100.0".
     */
    private void efunAdsPurchasOfEvent(Activity activity, String payEvent, double pay) {
        AdsFBUtil fb = new AdsFBUtil();
        if (fb.allowOpen(activity)) {
            fb.efunEventPurchase(activity, pay, payEvent);
        }
        AdsAdjustUtil adjust = new AdsAdjustUtil();
        if (adjust.allowOpen(activity)) {
            adjust.efunPurchase(activity, pay + "");
        }
    }


    /**
     * Registers two wallet listeners with the shared wallet service, then starts BillingActivity
     * with the order details. Results come back only through those listeners when the wallet
     * service reports, not through this method.
     */
    public void efunGooglePay(final Activity ctx, String userId, String credit, String areaId, String vipLevel, String uplevelTotalCredit, String callBackInfo, String gameRid, String gameRName, String productId, final EfunReportListener listener) {
        // Handles a successful EfunWalletBean purchase when a user is stored. It parses the SKU
        // price and reports it multiplied by 1.1; for example, a price of "1000" is reported as
        // 1100.0.
        EfunWalletService.getInstance().addWalletListeners(new EfunWalletListener() {

            @Override
            public void efunWallet(EfunBaseWalletBean bean) {
                if (bean.isPurchaseSuccess()) {
                    if (bean instanceof EfunWalletBean) {
                        EfunWalletBean subBean = (EfunWalletBean) bean;
                        LoginParameters parameter = EfunCallbackManager.getUser(ctx);
                        String userId = "";
                        if (parameter != null) {
                            userId = parameter.getUserId() + "";
                        }
                        if (userId != null && !"".equals(userId)) {
                            String skuId = subBean.getSkuId();
                            try {
                                String pay = subBean.getSkuPrice();
                                // A non-numeric or null price throws and is caught below, so only
                                // the ad event is skipped and the second listener still reports
                                // the payment.
                                double tmpPay = Double.parseDouble(pay);
                                efunAdsPurchasOfEvent(ctx, userId, (tmpPay) * 1.1d);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        // Relays the outcome to the game: the Efun order id and store order id on success,
        // efunError otherwise. listener must be non-null, since it is called without a check.
        EfunWalletService.getInstance().addWalletListeners(new EfunWalletListener() {
            @Override
            public void efunWallet(EfunBaseWalletBean bean) {
                if (bean.isPurchaseSuccess()) {
                    listener.efunWallet(bean.getEfunOrderId(), bean.getOrderId(), null, null, null, null, null, null);
                } else {
                    listener.efunError();
                }
            }
        });
        Intent intent = new Intent(ctx, BillingActivity.class);
        // SINGLE_TOP reuses BillingActivity when it is already on top instead of stacking a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // Extras use BillingActivity's key names, which differ from the parameter names: credit
        // goes in as creditId, areaId as serverCode, callBackInfo as remark, vipLevel as level and
        // productId as skuPayId.
        bundle.putString("userId", userId);
        bundle.putString("creditId", credit);
        bundle.putString("serverCode", areaId);
        bundle.putString("remark", callBackInfo);
        bundle.putString("roleId", gameRid);
        bundle.putString("level", vipLevel);
        bundle.putString("skuPayId", productId);
        bundle.putString("paystore", "google");
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }


    /**
     * Subscribes to the push topic. The toast appears only if the subscribe call returns without
     * throwing; any exception is logged rather than passed to the caller.
     */
    public void efunOpenNotice(Context context, boolean showToast) {
        try {
            //开通通知
            EfunGoogleProxy.EfunFcmHelper.subscribeToTopic(context);
            if (showToast) {
                efunShowToast(context, "광고성 push  수신에 동의 하였습니다.");
            }
        } catch (Exception e) {
            Log.e("efun", "Exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Mirror of efunOpenNotice, using unsubscribe and the refusal message.
     */
    public void efunCloseNotice(Context context, boolean showToast) {
        try {
            //关闭通知
            EfunGoogleProxy.EfunFcmHelper.unsubscribeToTopic(context);
            if (showToast) {
                efunShowToast(context, "광고성 push 수신을 거부하였습니다.");
            }
        } catch (Exception e) {
            Log.e("efun", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 初始化判断事件，当未初始化时打开
     *
     * @param context
     */
    private void efunInitNotice(Context context) {
        // A status of 0 leads to a silent subscribe with no toast; any other status leaves the
        // subscription as it is.
        try {
            int state = EfunGoogleProxy.EfunFcmHelper.getSubscribeStatus(context, null);
            if (state == 0) {
                efunOpenNotice(context, false);
            }
        } catch (Exception e) {
            Log.e("efun", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Appends the current time in day/month/year hour:minute:second form on a second line. Before
     * showing the toast, it also stores PROXY_READ as true in Efun.db, so every toast shown
     * through this method sets that flag.
     */
    private void efunShowToast(Context context, String value) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        EfunDatabase.saveSimpleInfo(context, "Efun.db", "PROXY_READ", true);
        Toast toast = Toast.makeText(context, value + "\n" + time, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Reports open only when the status is exactly 1; any other value, or an exception, reports
     * closed.
     */
    public boolean efunNoticeIsOpen(Context context) {
        boolean isOpen = true;
        try {
            int state = EfunGoogleProxy.EfunFcmHelper.getSubscribeStatus(context, null);
            if (state == 1) {
                isOpen = true;
            } else {
                isOpen = false;
            }
        } catch (Exception e) {
            Log.e("efun", "Exception:" + e.getMessage());
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Shares the image itself when bitmap is non-null; otherwise it parses photoUri and shares
     * that. Both paths need the proxy from onCreate, and without it neither the share nor the
     * listener is invoked. Cancel and error both report false and success reports true; listener
     * may be null.
     */
    public void efunFbShare(Activity context, Bitmap bitmap, String photoUri, final EfunCocShareListener listener) {
        if (bitmap != null) {
            EfunLogUtil.logI(tag, "facebook截图分享");
            if (proxy != null) {
                proxy.shareLocalPhoto(context, new EfunFacebookProxy.EfunFbShareCallBack() {
                    @Override
                    public void onCancel() {
                        EfunLogUtil.logE(tag, "facebook截图分享错误 -- > cancel");
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        EfunLogUtil.logE(tag, "facebook截图分享错误 -- > " + msg);
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        EfunLogUtil.logI(tag, "facebook截图分享成功了");
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                }, bitmap);
            }
        } else {
            EfunLogUtil.logI(tag, "facebook一般分享");
            // Uri.parse is reached only in this branch, so photoUri matters only when no bitmap is
            // given.
            if (proxy != null) {
                proxy.shareLocalPhoto(context, new EfunFacebookProxy.EfunFbShareCallBack() {
                    @Override
                    public void onCancel() {
                        EfunLogUtil.logE(tag, "facebook一般分享错误 -- > cancel");
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        EfunLogUtil.logE(tag, "facebook一般分享错误 -- > " + msg);
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        EfunLogUtil.logI(tag, "facebook一般分享成功了");
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }
                }, Uri.parse(photoUri));
            }
        }
    }
    /**
     * Argument order differs from EfunManager's method, where gameName comes before imgUrl.
     */
    public void efunKakaoShare(Context ctx, String imgUrl, String gameName, String downloadUrl) {
        EfunManager.init(ctx).efunKakaoShareWidthDownload(ctx, gameName, imgUrl, downloadUrl);
    }
    /**
     * ctx is used only to obtain the EfunManager; only serverCode and roleId are passed on.
     */
    public void efunBindPhone(Context ctx, String serverCode, String roleId) {
        EfunManager.init(ctx).efunStartBindPhoneNumberActivityWebView(serverCode, roleId);
    }

    /**
     * Loads the service, cafe and social switch entries. Only when a service entry exists does it
     * open the customer-service web page with the game, role and user details. With no service
     * entry, nothing opens and the caller is not told.
     */
    public void efunService(final Activity context, final String gameRid, final String gameRName, final String areaId, final String vipCustomerLevel) {
        // Logs the main looper next to the current one, which shows which thread this call arrived
        // on.
        Log.i("efun", "独立客服接口:" + Looper.getMainLooper() + "   " + Looper.myLooper());
        EfunSwitchHelper.switchInitByTypeNames(context, "service,cafe,social", new OnEfunSwitchCallBack() {
            @Override
            public void switchCallBack(final SwitchParameters switchParameters) {
                SwitchKRplatformBean serviceBean = switchParameters.getSwitchServiceBean();
                if (serviceBean != null) {
                    Log.i("efun", "service [ url:" + serviceBean.getUrl() + "  code:" + serviceBean.getCode() + "  artificial:" + serviceBean.getArtificial() + "  audited:" + serviceBean.getAudited() + "  rawdata" + serviceBean.getRawdata() + "]");
                    String addressKefu = serviceBean.getUrl();
                    String addressCode = serviceBean.getCode();
                    boolean audited_service = Boolean.valueOf(serviceBean.getAudited());
                    // 客服跳转
                    Intent intent = new Intent(context, CocWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gameCode", EfunResourceUtil.findStringByName(context, "efunGameCode"));
                    bundle.putString("language", EfunResourceUtil.findStringByName(context, "efunLanguage"));
                    bundle.putString("roleId", gameRid);
                    bundle.putString("roleName", gameRName);
                    bundle.putString("serverCode", areaId);
                    // With no stored user the page opens with an empty userId.
                    LoginParameters user = EfunCallbackManager.getUser(context);
                    bundle.putString("userId", user == null ? "" : user.getUserId() + "");
                    bundle.putString("vipLel", vipCustomerLevel);
                    bundle.putString("otherURL", "");
                    bundle.putString("url", addressKefu);
                    bundle.putBoolean("audited", audited_service);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }

        });
    }

    /**
     * Without a listener nothing happens, not even the local state reset. With one, the reset is
     * posted to a Handler on the calling thread's looper, so that thread needs a Looper and the
     * work runs after this call returns. The stored Facebook id is blanked, IS_LOGINOUT is set,
     * LOGIN_TYPE is cleared, and afterLogout fires last.
     */
    public void efunLogout(final Activity activity, final EfunLogoutListener listener) {
        if (listener != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    saveSharedPreferences(activity, "efunfbid", "");
                    EfunDatabase.saveSimpleInfo(activity, "Efun.db", "IS_LOGINOUT", true);
                    EfunDatabase.saveSimpleInfo(activity, "Efun.db", "LOGIN_TYPE", "");
                    listener.afterLogout();
                }
            });
        }
    }

    /**
     * 类似SharedPreferences方式保存信息
     *
     * @param context
     * @param key     键
     * @param value   值
     */
    private void saveSharedPreferences(Context context, String key, String value) {
        // Both key and value are stored Base64-encoded, and the lookup encodes the key the same
        // way, so only entries saved through this method are found. A null or empty key is
        // ignored; a null or empty value is stored as "", as the logout call does for efunfbid.
        if (!isEmpt(key)) {
            DbLocalManager manager = new DbLocalManager(context);
            //先查询以后 key为主键 查询到以后 有数据 更新 没有就新加
            DBLocalBean bean = manager.queryByKey(Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
            if (bean != null) {
                bean.setValue(isEmpt(value) ? "" : Base64.encodeToString(value.getBytes(), Base64.DEFAULT));
                // For an existing row, only the value is replaced, through updateAge.
                manager.updateAge(bean);
            } else {
                bean = new DBLocalBean();
                bean.setKey(Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
                bean.setValue(isEmpt(value) ? "" : Base64.encodeToString(value.getBytes(), Base64.DEFAULT));
                manager.add(bean);
            }
        }
    }

    /**
     * Returns true only for null or ""; a whitespace-only string counts as non-empty.
     */
    private boolean isEmpt(String str) {
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化cafe
     *
     * @param activity
     * @param gameRid
     */
    private void cafeInit(final Activity activity, final String gameRid) {
        // The cafe id and client credentials all come from app string resources.
        String efun_cafe_id = EfunResourceUtil.findStringByName(activity, "efun_cafe_id");
        String efun_cafe_clientId = EfunResourceUtil.findStringByName(activity, "efun_cafe_clientId");
        String efun_cafe_clientSecret = EfunResourceUtil.findStringByName(activity, "efun_cafe_clientSecret");
        // The id must parse as an int. A non-numeric id throws, the failure is logged, and the
        // user sync and recording setup below are skipped.
        try {
            Glink.init(activity, efun_cafe_clientId, efun_cafe_clientSecret, Integer.parseInt(efun_cafe_id));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("efun", "初始化cafe失败:" + e.getMessage());
            return;
        }
        //初始化SDK设置录屏状态
        Glink.syncGameUserId(activity, gameRid);
        // Enables recording; a finished recording's path is passed to startVideoWrite, and the
        // widget's screenshot button calls startWrite.
        Glink.setUseVideoRecord(activity, true);
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener() {
            @Override
            public void onRecordFinished(final String videoPath) {
                Glink.startVideoWrite(activity, videoPath);
            }
        });
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                Glink.startWrite(activity);
            }
        });
    }

    /**
     * Re-initializes the cafe on every call, then opens its home screen. startHome runs even when
     * init failed, because cafeInit reports nothing back.
     */
    public void efunCafeHome(Activity activity, String gameRid) {
        cafeInit(activity, gameRid);
        Glink.startHome(activity);
    }

    /**
     * eventData, openType and the callback go straight to EfunManager's efunOpenUrl, with its
     * boolean argument fixed to true.
     */
    public void efunActivies(Activity activity, String cocID, final Map<String, String> eventData, EfunManager.UrlOpenType openType, EfunActivityCallback callback) {
        EfunManager.init(activity).efunOpenUrl(activity, cocID, eventData, true, openType, callback);
    }

    /**
     * This and the push methods below each build a fresh EfunFirebaseManager and forward to it, so
     * this class keeps no push state between calls.
     */
    public void efunPushRoleLogin(Activity activity, String userId, String serverCode, String roleId) {
        EfunFirebaseManager manager = new EfunFirebaseManager();
        manager.efunLoginRole(activity, userId, serverCode, roleId);
    }

    public boolean efunPushGetNoticeState(Activity activity) {
        EfunFirebaseManager manager = new EfunFirebaseManager();
        return manager.efunNoticeGetState(activity);
    }

    /**
     * Uses the user id parsed from the saved login response. When nothing can be parsed, no
     * request is made and the callback is never called. On success, the caller's callback runs
     * before the optional toast, whose text follows the requested state.
     */
    public void efunPushSetNoticeState(final Activity context, final boolean state, final EfunFirebaseCallback callback, final boolean isShowToast) {
        LoginParameters loginParameters = EfunLoginHelper.paresLoginResult(EfunLoginHelper.fetchLoginReponse(context));
        if (loginParameters != null) {
            String userId = loginParameters.getUserId() + "";
            if (userId != null && userId.length() > 0) {
                EfunFirebaseManager manager = new EfunFirebaseManager();
                manager.efunNoticeResetState(context, userId, state, new EfunFirebaseCallback() {
                    @Override
                    public void beforeRequest() {
                        if (callback != null) {
                            callback.beforeRequest();
                        }
                    }

                    @Override
                    public void requestSuccess() {
                        if (callback != null) {
                            callback.requestSuccess();
                        }
                        if (isShowToast){
                            if (state) {
                                efunShowToast(context, "광고성 push  수신에 동의 하였습니다.");
                            } else {
                                efunShowToast(context, "광고성 push 수신을 거부하였습니다.");
                            }
                        }

                    }

                    @Override
                    public void requestError(String code, String msg) {
                        if (callback != null) {
                            callback.requestError(code, msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns whatever the manager's guild init reports for this user, area, role and guild.
     */
    public boolean efunPushGuildInit(Activity context, String userId, String areaId, String gameRid, String guildId) {
        EfunFirebaseManager manager = new EfunFirebaseManager();
        return manager.efunGuildInit(context, userId, areaId, gameRid, guildId);
    }

    public boolean efunPushGetGuildState(Activity context, String userId, String areaId, String gameRid, String guildId) {
        EfunFirebaseManager manager = new EfunFirebaseManager();
        return manager.efunGuildGetState(context, userId, areaId, gameRid, guildId);
    }

    public void efunPushSetGuildState(Context context, String userId, String areaId, String gameRid, String guildId, boolean state, boolean isQuitGuild, EfunFirebaseCallback callback) {
        EfunFirebaseManager manager = new EfunFirebaseManager();
        manager.efunGuildResetState(context, userId, areaId, gameRid, guildId, state, isQuitGuild, callback);
    }

    public void efunPushGroupJoin(Activity context, String userId, String areaId, String gameRid, String groupId) {
        EfunFirebaseManager manager = new EfunFirebaseManager();
        manager.efunGroupJoin(context, userId, areaId, gameRid, groupId);
    }

    /**
     * Local notifications go through a fresh EfunFirebaseManager; send, check and remove each take
     * the caller's entity unchanged.
     */
    public void efunLocalNoticeSendMessage(Activity context, EfunLocalPushEntity entity) {
        EfunFirebaseManager impl = new EfunFirebaseManager();
        impl.efunLocalNoticeSendMessage(context, entity);
    }

    public void efunLocalNoticeCheckByKey(Activity context, EfunLocalPushEntity entity) {
        EfunFirebaseManager impl = new EfunFirebaseManager();
        impl.efunLocalNoticeCheckByKey(context, entity);
    }

    public void efunLocalNoticeRemoveByKey(Activity context, EfunLocalPushEntity entity) {
        EfunFirebaseManager impl = new EfunFirebaseManager();
        impl.efunLocalNoticeRemoveByKey(context, entity);
    }
}
