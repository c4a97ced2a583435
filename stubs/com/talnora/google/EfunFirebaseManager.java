// Stand-in for the push service (Firebase and its server): notice, guild and group state and local notices, kept in preferences.
package com.talnora.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.talnora.google.base.EfunFirebaseCallback;
import com.talnora.google.localpush.EfunLocalPushEntity;

import java.util.TreeSet;

/**
 * Keeps push state on the device instead of a server. Notice, role, guild and group state go in
 * the EfunFirebase preferences, with guild flags keyed by user, area, role and guild. Local
 * notices go in EfunLocalPush as key-to-time entries. Launch and intent extras are only logged by
 * their keys. Each callback that is given gets beforeRequest and then requestSuccess, never
 * requestError. Guild flags read false until efunGuildInit sets them true.
 */
public class EfunFirebaseManager {

    private static final String TAG = "EfunFirebase";

    public void onCreate(Activity activity, Bundle extras) {
        Log.i(TAG, "onCreate, launch extras: " + (extras == null ? "none" : new TreeSet<String>(extras.keySet())));
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent, extras: " + (intent.getExtras() == null ? "none" : new TreeSet<String>(intent.getExtras().keySet())));
    }

    public void efunLoginRole(Activity activity, String userId, String serverCode, String roleId) {
        prefs(activity).edit().putString("role", userId + "/" + serverCode + "/" + roleId).apply();
        Log.i(TAG, "efunLoginRole(" + userId + ", " + serverCode + ", " + roleId + ")");
    }

    /** Whether push notices are on; off until efunNoticeResetState turns them on. */
    public boolean efunNoticeGetState(Activity activity) {
        boolean state = prefs(activity).getBoolean("notice", false);
        Log.i(TAG, "efunNoticeGetState -> " + state);
        return state;
    }

    public void efunNoticeResetState(Activity activity, String userId, boolean state, EfunFirebaseCallback callback) {
        callback.beforeRequest();
        prefs(activity).edit().putBoolean("notice", state).putString("noticeUser", userId).apply();
        Log.i(TAG, "efunNoticeResetState(" + userId + ", " + state + ")");
        callback.requestSuccess();
    }

    /** Joins the role to its guild's notices, on unless already set; true when kept. */
    public boolean efunGuildInit(Context context, String userId, String areaId, String gameRid, String guildId) {
        String key = guildKey(userId, areaId, gameRid, guildId);
        SharedPreferences prefs = prefs(context);
        boolean kept = prefs.edit().putBoolean(key, prefs.getBoolean(key, true)).commit();
        Log.i(TAG, "efunGuildInit(" + key + ") -> " + kept);
        return kept;
    }

    public boolean efunGuildGetState(Context context, String userId, String areaId, String gameRid, String guildId) {
        String key = guildKey(userId, areaId, gameRid, guildId);
        boolean state = prefs(context).getBoolean(key, false);
        Log.i(TAG, "efunGuildGetState(" + key + ") -> " + state);
        return state;
    }

    /** Sets the guild's notice state, or forgets the guild when the role quits it. */
    public void efunGuildResetState(Context context, String userId, String areaId, String gameRid, String guildId, boolean state, boolean isQuitGuild, EfunFirebaseCallback callback) {
        if (callback != null) {
            callback.beforeRequest();
        }
        String key = guildKey(userId, areaId, gameRid, guildId);
        if (isQuitGuild) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putBoolean(key, state).apply();
        }
        Log.i(TAG, "efunGuildResetState(" + key + ", state=" + state + ", quit=" + isQuitGuild + ")");
        if (callback != null) {
            callback.requestSuccess();
        }
    }

    public void efunGroupJoin(Activity activity, String userId, String areaId, String gameRid, String groupId) {
        prefs(activity).edit().putString("group/" + userId + "/" + areaId + "/" + gameRid, groupId).apply();
        Log.i(TAG, "efunGroupJoin(" + userId + ", " + areaId + ", " + gameRid + ", " + groupId + ")");
    }

    /** Keeps the notice as pending under its key. */
    public void efunLocalNoticeSendMessage(Activity activity, EfunLocalPushEntity entity) {
        localNotices(activity).edit().putLong(entity.getKey(), System.currentTimeMillis()).apply();
        Log.i(TAG, "efunLocalNoticeSendMessage(" + entity.getKey() + ")");
    }

    public boolean efunLocalNoticeCheckByKey(Activity activity, EfunLocalPushEntity entity) {
        boolean pending = localNotices(activity).contains(entity.getKey());
        Log.i(TAG, "efunLocalNoticeCheckByKey(" + entity.getKey() + ") -> " + pending);
        return pending;
    }

    public void efunLocalNoticeRemoveByKey(Activity activity, EfunLocalPushEntity entity) {
        localNotices(activity).edit().remove(entity.getKey()).apply();
        Log.i(TAG, "efunLocalNoticeRemoveByKey(" + entity.getKey() + ")");
    }

    private static String guildKey(String userId, String areaId, String gameRid, String guildId) {
        return "guild/" + userId + "/" + areaId + "/" + gameRid + "/" + guildId;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("EfunFirebase", Context.MODE_PRIVATE);
    }

    private static SharedPreferences localNotices(Context context) {
        return context.getSharedPreferences("EfunLocalPush", Context.MODE_PRIVATE);
    }
}
