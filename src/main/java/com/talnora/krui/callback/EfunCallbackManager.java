/*
 * Holds process-wide single-slot registries for callbacks and the logged-in user, all in static
 * fields shared by every caller. Each setter clears its list before adding, so each list holds at
 * most one entry, and the getters read index 0 or return null. The user is cached in memory and
 * also written to the private "Efun.db" preferences, so getUser can rebuild it from storage once
 * the memory slot is empty. When the passed Context is null, these calls fall back to the Context
 * stored through setContext, which must have been set first.
 */
package com.talnora.krui.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnora.core.callback.EfunCallBack;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.EfunLogoutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EfunCallbackManager {
    private static final List<EfunLogoutListener> list = new ArrayList<>();
    private static final List<LoginParameters> userMessage = new ArrayList<>();
    private static final List<EfunInstagramCallback> instagram = new ArrayList<>();
    private static final List<EfunLoginResultImpl> loginResults = new ArrayList<>();
    private static String platFormId;
    private static Context context;
    /**
     * Callbacks keyed by type string. Unlike the list slots, several types can be held at once,
     * and registering a repeated type overwrites the earlier callback.
     */
    private static final Map<String, EfunCallBack> map = new HashMap<>();
    public static final String ACTIVITY_CALLBACK = "activity_callback";


    /**
     * Created eagerly at class load, so getInstands always returns this same object. The callback
     * map and lists are static, so the instance and static methods share them either way.
     */
    private static EfunCallbackManager callback = new EfunCallbackManager();
    private EfunCallbackManager() {
    }

    public static EfunCallbackManager getInstands() {
        return callback;
    }

    /**
     * 重启游戏底层接口
     *
     * @param impl
     */
    public void setRestarGame(EfunLogoutListener impl) {
        // Clearing first keeps at most one listener, so a later call replaces the earlier one.
        list.clear();
        list.add(impl);
    }

    public EfunLogoutListener getRestarGame() {
        EfunLogoutListener listener = null;
        try {
            // On an empty list get(0) throws, and the catch swallows it, so the method returns
            // null before any listener is set.
            listener = list.get(0);
        } catch (Exception e) {
        }
        return listener;
    }

    public static void setContext(Context context) {
        EfunCallbackManager.context = context;
    }

    public static Context getContext() {
        return EfunCallbackManager.context;
    }

    /**
     * 设置user信息
     *
     * @param user
     */
    public static void setUser(Context ctx, LoginParameters user) {
        userMessage.clear();
        userMessage.add(user);
        // A null user still lands in the memory slot. The user getters below then throw inside
        // this try, so nothing is written to preferences, and the platform id is cleared further
        // down.
        try {
            SharedPreferences mySharedPreferences;
            if (ctx != null) {
                mySharedPreferences = ctx.getSharedPreferences("Efun.db",
                        Context.MODE_PRIVATE);
            } else {
                mySharedPreferences = context.getSharedPreferences("Efun.db",
                        Context.MODE_PRIVATE);
            }
            // These keys are the ones getUser reads back when the memory slot is empty; commit
            // writes them synchronously.
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putLong("efunUserId", user.getUserId());
            editor.putString("efunSign", user.getSign());
            editor.putLong("efuntime", user.getTimestamp());
            editor.commit();
        } catch (Exception e) {
        }

        if (user == null) {
            EfunCallbackManager.setPlatformId(null);
        }
    }

    public static void cleanUserStom(Context ctx) {
        userMessage.clear();
        SharedPreferences mySharedPreferences;
        if (ctx != null) {
            mySharedPreferences = ctx.getSharedPreferences("Efun.db",
                    Context.MODE_PRIVATE);
        } else {
            mySharedPreferences = context.getSharedPreferences("Efun.db",
                    Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Clears the whole preference file, not only the three user keys, and leaves the platform
        // id as it was.
        editor.clear();
        editor.commit();
    }

    /**
     * 获取user信息
     *
     * @return user
     */
    public static LoginParameters getUser(Context ctx) {
        // The memory slot wins; only an empty slot or a stored null falls back to preferences. For
        // example, after a restart with efunUserId 42 stored, a new user is built with id 42 and
        // the stored sign and time.
        if (userMessage.size() == 0 || userMessage.get(0) == null) {
            SharedPreferences mySharedPreferences;
            if (ctx != null) {
                mySharedPreferences = ctx.getSharedPreferences("Efun.db",
                        Context.MODE_PRIVATE);
            } else {
                mySharedPreferences = EfunCallbackManager.context
                        .getSharedPreferences("Efun.db", Context.MODE_PRIVATE);
            }
            long userId = mySharedPreferences.getLong("efunUserId", 0L);
            // A missing id reads as 0, so a device with no stored login yields null.
            if (userId <= 0L) {
                return null;
            }

            LoginParameters user = new LoginParameters();
            user.setUserId(userId);
            user.setTimestamp(mySharedPreferences.getLong("efuntime", 0));
            user.setSign(mySharedPreferences.getString("efunSign", ""));
            return user;
        } else {
            return userMessage.get(0);
        }
    }

    /**
     * 设置platformId
     *
     * @param platform
     */
    public static void setPlatformId(String platform) {
        platFormId = platform;
    }


    /**
     * 获取platformId
     *
     * @return platform
     */
    public static String getPlatformId() {
        return platFormId;
    }

    public void setInstagram(EfunInstagramCallback callback){
        instagram.clear();
        instagram.add(callback);
    }

    public void setCallback(String type,EfunCallBack callback){
        if(map != null){
            map.put(type,callback);
        }
    }

    public EfunCallBack getCallback(String type){
        // A type that was never registered yields null.
        return map.containsKey(type)? map.get(type) : null;
    }

    public EfunInstagramCallback getInstagram(){
        // Also returns null after efunInstagramResult has put null into the slot.
        return (instagram !=null && instagram.size() != 0)? instagram.get(0) : null;
    }

    public static EfunLoginResultImpl getLoginResult(){
        return (loginResults !=null && loginResults.size()>0)? loginResults.get(0) : null;
    }

    public static void setLoginResults(EfunLoginResultImpl loginResult){
        loginResults.clear();
        loginResults.add(loginResult);
    }

}
