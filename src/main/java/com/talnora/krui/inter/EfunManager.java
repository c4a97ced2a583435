/*
 * Entry points that a game calls to start the login, user-center, phone-binding, web and
 * Instagram-share screens. init loads the EfunBaseCommon implementation named by the
 * "efunCommonClass" string resource through reflection and stores the Context in a static field.
 * Several methods start activities from that stored Context, so init must run before them.
 * Callbacks are not returned directly; they are parked in EfunCallbackManager or CallBackServer
 * before an activity is launched. efunOpenUrl builds the query string, optionally from the cached
 * login, and picks one of three ways to show the page.
 */
package com.talnora.krui.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.login.base.CocActivitiesActivity;
import com.talnora.krui.Fragment.login.base.CocBindPhoneNumberActivity;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.Fragment.login.base.check.UserMessageCheck;
import com.talnora.krui.callback.EfunActivityCallback;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.callback.EfunInstagramCallback;
import com.talnora.krui.common.EfunBaseCommon;
import com.talnora.krui.util.EfunKRUITools;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.CallBackServer;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.utils.EfunSwitchHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunManager {
    private static EfunManager manager;
    /**
     * Set on every init call, even when the singleton already exists, so later launches use the
     * latest Context.
     */
    private static Context ctx;
    private static EfunBaseCommon common;

    private EfunManager() {

    }

    public static EfunManager init(Context context) {
        ctx = context;
        // Builds the singleton only once. If reflection fails, manager stays null, init returns
        // null, and the next call retries.
        if (manager == null || common == null) {
            try {
                String clas = EfunResourceUtil.findStringByName(context, "efunCommonClass");
                common = (EfunBaseCommon) Class.forName(clas).newInstance();
                manager = new EfunManager();
            } catch (Exception e) {
                Log.e("efun", "没有找到EfunBaseCommon的实例,请在efunGameConfig.xml中设置efunCommonClass的值");
            }
        }
        return manager;
    }

    /**
     * Selects the branch efunOpenUrl takes. Any value other than the two matched explicitly,
     * including null, opens the system browser.
     */
    public enum UrlOpenType{
        /**
         * 使用系统自带浏览器打开
         */
        URL_SYSTEM_CHROME,

        /**
         * 使用定制的chrome webview打开
         */
        URL_CUSTOMER_VIEW,

        /**
         * 使用SDK WEBVIEW打开
         */
        URL_SDK_VIEW
    }

    public EfunBaseCommon getCommon(){
        return common;
    }

    public boolean efunHasUser(Context context) {
        Log.i("efun", "判断玩家是否登陆过 当前Looper：" + Looper.myLooper() + " 主线程:" + Looper.getMainLooper());
        String account = EfunDatabase.getSimpleString(context, "Efun.db", "LOGIN_TYPE");
        // The stored login type is encrypted; a missing or empty decrypted value means there was
        // no earlier login.
        account = EfunCipher.decryptEfunData(account);
        if (account == null || account.equals("")) {
            return false;
        }

        return true;
    }

    public void efunBaseLogin(OnEfunLoginListener onEfunLoginListener, boolean allowQuickly) {
        Log.i("efun", "判断登录接口 当前Looper：" + Looper.myLooper() + " 主线程:" + Looper.getMainLooper());
        // Starts with the caller's flag. The isFastLogin resource overrides it only when it holds
        // a recognized yes or no word, compared case-insensitively. For example, "Y" becomes "y"
        // and forces quick login, while "maybe" keeps the passed value.
        boolean Quickly = allowQuickly;
        String tag = "isFastLogin";
        String tagValue = EfunResourceUtil.findStringByName(ctx,tag);
        if (tagValue == null || "".equals(tagValue)) {
            Log.i("efun", "未找到" + tag + "配置，使用接口传入的是否快速登陆参数");
        } else {
            //如果是YES或yES 都会转成yes
            tagValue = tagValue.toLowerCase();
            if ("no".equals(tagValue) || "n".equals(tagValue) || "false".equals(tagValue)) {
                Quickly = false;
                Log.i("efun", "找到" + tag + "配置，当前值为'NO'不快速登陆");
            } else if ("yes".equals(tagValue) || "y".equals(tagValue) || "true".equals(tagValue)) {
                Quickly = true;
                Log.i("efun", "找到" + tag + "配置，当前值为'YES'快速登陆");
            } else {
                Log.i("efun", "找到" + tag + "配置，当前值为" + tagValue + "，无法识别，使用接口传入的是否快速登陆参数");
            }
        }

        // The quick-login choice and the listener are stored before the activity starts, so they
        // are in place when the login screen runs.
        UserMessageCheck.setAllowQuickly(Quickly);
        CallBackServer.getInstance(ctx).setOnEfunLoginListener(onEfunLoginListener);
        Intent intent = new Intent(ctx, CocMainActivity.class);
        // SINGLE_TOP reuses a CocMainActivity already on top instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bd = new Bundle();
        // The type extra selects the flow for CocMainActivity; the user center sends "macBind"
        // instead.
        bd.putString("type", "login");
        intent.putExtras(bd);
        ctx.startActivity(intent);
    }

    public void efunUserCenter(Context context, final EfunLogoutListener impl, String roleId, String roleName,
                               String serverCode, String vipLel) {
        Log.i("efun", "判断个人中心接口 当前Looper：" + Looper.myLooper() + " 主线程:" + Looper.getMainLooper());
        Log.i("efun", "韩国UI->调用了个人中心接口");
        // A null serverCode makes the whole call do nothing.
        if (serverCode != null) {
            try {
                // The listener is parked in the restart slot before launch, where getRestarGame
                // can later return it.
                EfunCallbackManager.getInstands().setRestarGame(impl);
                Intent intent = new Intent(ctx, CocMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bd = new Bundle();
                bd.putString("type", "macBind");
                bd.putString("gameCode", EfunResourceUtil.findStringByName(context, "efunGameCode"));
                bd.putString("language", EfunResourceUtil.findStringByName(context, "efunLanguage"));
                bd.putString("roleId", roleId);
                bd.putString("roleName", roleName);
                bd.putString("serverCode", serverCode);
                // getUser returns null when no login is cached or stored. The resulting exception
                // is caught, and the screen is not opened.
                bd.putString("userId", EfunCallbackManager.getUser(context).getUserId() + "");
                bd.putString("vipLel", vipLel);
                intent.putExtras(bd);
                ctx.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void efunKakaoShareNoDownload(Context context, String templateId, String title, String message) {
    }

    public void efunKakaoShareWidthDownload(Context context, String message, String imgURL, String downloadText) {
    }

    public void efunOpenWebViewWithUrl(Context ctx, String serverCode, String roleId, String linkUrl) {
        // Unlike most launches here, this uses the passed Context rather than the one stored by
        // init.
        Intent intent = new Intent(ctx, CocBindPhoneNumberActivity.class);
        Bundle bd = new Bundle();
        bd.putString("bindPhoneNumberUrl", linkUrl);
        bd.putString("serverCode", serverCode);
        bd.putString("roleId", roleId);
        intent.putExtras(bd);
        ctx.startActivity(intent);
    }

    public void efunLoginOut(Context context, final EfunLogoutListener listener) {
    }


    /**
     * 进入客服中心
     */
    public void efunCustomer(final Activity activity, String roleId, String roleName, String serverCode, String vipLel) {
        // do nothing
    }

    /**
     * 根据type名称获取url
     *
     * @param typeName
     * @param onEfunSwitchCallBack
     */
    public void efunGetUrlWidthTypeName(Activity activity, final String typeName,
                                        final OnEfunSwitchCallBack onEfunSwitchCallBack) {
        EfunSwitchHelper.switchInitByTypeNames(activity, typeName, onEfunSwitchCallBack);
    }


    /**
     * 自动获取url 启动绑定手机Activity
     *
     * @param serverCode
     * @param roleId
     */
    public void efunStartBindPhoneNumberActivityWebView(final Activity ctx, final String serverCode, final String roleId) {
        // Asks the switch service for the "application" type and opens the bind screen only with
        // the URL nested at application.phone.url.
        efunGetUrlWidthTypeName(ctx, "application", new OnEfunSwitchCallBack() {
            @Override
            public void switchCallBack(SwitchParameters switchParameters) {
                Log.e("efun", "绑定手机:" + switchParameters.getCode() + "@"
                        + switchParameters.getRequestCompleteUrl() + "@" + switchParameters.getResponse());
                // Code 1001 only logs, and any code other than 1000 opens nothing.
                if ("1001".equals(switchParameters.getCode())) {
                    Log.e("efun", "绑定手机功能后台没配置或者没开启");
                }
                if ("1000".equals(switchParameters.getCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(switchParameters.getResponse());
                        // A missing application, phone or url key makes getJSONObject or getString
                        // throw JSONException, which ends in the catch below. Of these checks,
                        // only the one on the url string can skip the launch, when that string is
                        // empty.
                        if (jsonObject.getJSONObject("application") != null && !"".equals(jsonObject.getJSONObject("application"))) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("application");
                            if (jsonObject2.getJSONObject("phone") != null && !"".equals(jsonObject2.getJSONObject("phone"))) {
                                JSONObject jsonObject3 = jsonObject2.getJSONObject("phone");
                                if (jsonObject3.getString("url") != null && !"".equals(jsonObject3.getString("url"))) {
                                    efunOpenWebViewWithUrl(ctx, serverCode, roleId, jsonObject3.getString("url"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Overload that skips the switch lookup and opens a fixed address, launching from the Context
     * stored by init.
     */
    public void efunStartBindPhoneNumberActivityWebView(String serverCode, String roleId) {
        Intent intent = new Intent(ctx, CocBindPhoneNumberActivity.class);
        Bundle bd = new Bundle();
        bd.putString("bindPhoneNumberUrl",
                "http://www.sample-portal.example/redirect_login.html?redirectUrl=http%3A%2F%2Fwww.sample-portal.example%2Fphone-bind-game.html&");
        bd.putString("serverCode", serverCode);
        bd.putString("roleId", roleId);
        intent.putExtras(bd);
        ctx.startActivity(intent);
    }

    /**
     * 打开网页（有带效果的）
     * @param context 当前Activity
     * @param url 地址
     * @param params 要带给网站的参数
     * @param hasLoginMessage 是否携带当前登录账号信息给网站参数
     * @param urlType 打开的网页类型
     */
    public void efunOpenUrl(Activity context, String url, Map<String, String> params, boolean hasLoginMessage,final UrlOpenType urlType,final EfunActivityCallback callback) {
        // With hasLoginMessage, the cached user's userId, sign and timestamp are added unless the
        // caller already supplied those keys. A map passed in by the caller is changed in place.
        if(hasLoginMessage){
            if(params == null){
                params = new HashMap<>();
            }
            LoginParameters user = EfunCallbackManager.getUser(context);
            if (user != null) {
                if(!params.containsKey("userId")){
                    params.put("userId", user.getUserId() + "");
                }
                if(!params.containsKey("sign")){
                    params.put("sign", user.getSign());
                }
                if(!params.containsKey("timestamp")){
                    params.put("timestamp", user.getTimestamp() + "");
                }
            }
        }
        // Makes the address end in ? or & before appending. An address without ? gets ?, and one
        // with a query gets & unless it already ends in ? or &. For example, "a?x=1" with {k=v}
        // becomes "a?x=1&k=v".
        if (params != null && params.size() > 0) {
            if(url.contains("?")){
                if(!url.endsWith("&") && !url.endsWith("?")){
                    url += "&";
                }
            }else{
                url += "?";
            }
            // Keys and values are appended as given, without URL encoding, in the map's iteration
            // order.
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = params.get(key);
                // Only the first pair follows the separator directly; each later pair gets its own
                // &.
                if(url.endsWith("&") || url.endsWith("?")){
                    url += key + "=" + value;
                }else{
                    url += "&"+ key + "=" + value;
                }
            }
        }
        // 地址中可能带有登录签名，不写入日志
        Log.i("efun", "链接地址(TYPE:+" + urlType + ")");
        if(urlType == UrlOpenType.URL_CUSTOMER_VIEW){
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().enableUrlBarHiding();
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(context, Uri.parse(url));
        }else if(urlType == UrlOpenType.URL_SDK_VIEW){
            // The callback is stored under ACTIVITY_CALLBACK before the launch, replacing any
            // earlier callback under that key.
            EfunCallbackManager.getInstands().setCallback(EfunCallbackManager.ACTIVITY_CALLBACK, callback);
            Intent efunIntent = new Intent(context, CocActivitiesActivity.class);
            efunIntent.putExtra("url", url);
            context.startActivity(efunIntent);
        }else{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }

    public void efunInstagramShare(Activity activity, String imgPath ,EfunInstagramCallback callback) {
        // The callback is stored before the checks, so it stays in the slot even when an error is
        // reported right away.
        EfunCallbackManager.getInstands().setInstagram(callback);
        Bundle params = new Bundle();

        // Needs the Instagram app installed and a non-empty image path. Otherwise the error goes
        // straight to the callback, with a message under errorMsg.
        if (ApkUtil.isInstallApp(activity,"com.instagram.android")) {
            if (!TextUtils.isEmpty(imgPath)) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setPackage("com.instagram.android");
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        EfunKRUITools.getContentUri(activity, imgPath));

                // efunInstagramResult matches this request code, so the host activity must pass
                // its onActivityResult values there.
                activity.startActivityForResult(shareIntent, 3685);
            } else {
                params.putString("errorMsg", " 공유하실 이미지를 찾을 수 없습니다.");
                callback.efunShareError(params);
            }
        } else {
            params.putString("errorMsg", "Instagram 앱을 설치 후 다시 시도해 주세요.");
            callback.efunShareError(params);
        }
    }

    /**
     * Call from the host activity's onActivityResult. A request code other than 3685, or an empty
     * slot, is ignored.
     */
    public void efunInstagramResult(int requestCode, int resultCode) {
        EfunInstagramCallback instagramCallback =  EfunCallbackManager.getInstands().getInstagram();
        // One share, one result: the slot is cleared, and only RESULT_OK reports success.
        if(requestCode == 3685 && instagramCallback != null){
            Log.e("efun","resultCode:"+resultCode);
            EfunCallbackManager.getInstands().setInstagram(null);
            if (resultCode == Activity.RESULT_OK) {
                instagramCallback.efunShareSuccess(null);
            }
        }
    }
}
