package com.talnora.core.url;

import android.content.Context;
import android.util.Log;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.EfunHttpUtil;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The URL list the server publishes (terms of use, privacy policy, ...). initDynamicUrl fetches it
 * and keeps each entry in the "EFUN.DYNAMIC" file; getDynamicUrl reads a kept entry.
 * The list is the JSON {"code":"1000","message":..,"urls":{"useterms":"http://..", ...}}.
 */
public class EfunDynamicUrl {

    private static final String FILE = "EFUN.DYNAMIC";

    /**
     * Fetches the list from preUrl, or from spaUrl when preUrl gives no usable list, off the main
     * thread; keeps its entries and then calls the callback on the main thread (the command's
     * response is the list that was kept, or null/"" when neither address answered).
     */
    public static void initDynamicUrl(Context context, String gameCode, String preUrl, String spaUrl,
                                      EfunCommandCallBack callBack) {
        DynamicUrlCmd cmd = new DynamicUrlCmd(context.getApplicationContext(), gameCode, preUrl, spaUrl);
        cmd.setCallback(callBack);
        EfunCommandExecute.getInstance().asynExecute(context, cmd);
    }

    /**
     * The kept URL for key, else defaultUrl ("" when that is null too). Never null.
     */
    public static String getDynamicUrl(Context context, String key, String defaultUrl) {
        String url = EfunDatabase.getSimpleString(context, FILE, key);
        if (!"".equals(url)) {
            return url;
        }
        return defaultUrl == null ? "" : defaultUrl;
    }

    private static class DynamicUrlCmd extends EfunCommand {
        private final Context context;
        private final String gameCode;
        private final String preUrl;
        private final String spaUrl;

        DynamicUrlCmd(Context context, String gameCode, String preUrl, String spaUrl) {
            this.context = context;
            this.gameCode = gameCode;
            this.preUrl = preUrl;
            this.spaUrl = spaUrl;
        }

        @Override
        public void execute() throws Exception {
            if (!fetch(preUrl)) {
                fetch(spaUrl);
            }
        }

        private boolean fetch(String url) {
            if (url == null || "".equals(url)) {
                return false;
            }
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("gameCode", gameCode);
                String response = EfunHttpUtil.post(url, params);
                JSONObject json = new JSONObject(response);
                if (!"1000".equals(json.optString("code")) || json.optJSONObject("urls") == null) {
                    Log.e("efun", "dynamic url list refused by " + url + ": " + response);
                    return false;
                }
                JSONObject urls = json.getJSONObject("urls");
                Iterator<String> keys = urls.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    EfunDatabase.saveSimpleInfo(context, FILE, key, urls.optString(key));
                }
                setResponse(response);
                return true;
            } catch (Exception e) {
                Log.e("efun", "dynamic url list from " + url + " failed: " + e);
                return false;
            }
        }
    }
}
