package com.talnora.platform.login.comm.utils;

import android.content.Context;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.json.JSONObject;

/**
 * Reads the server's login answers and keeps the last successful one.
 */
public class EfunLoginHelper {

    private static final String FILE = "Efun.db";
    private static final String KEY = "EFUN_LOGIN_RESPONSE";

    /**
     * The answer's code, message, userId, sign and timestamp; null when the text is null, "" or
     * not a JSON object. Missing fields stay null (a missing code reads as "").
     */
    public static LoginParameters StrToLoginParameters(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        try {
            JSONObject job = new JSONObject(json);
            LoginParameters params = new LoginParameters();
            params.setCode(job.optString("code"));
            if (job.has("message")) {
                params.setMessage(job.getString("message"));
            }
            if (job.has("userId")) {
                params.setUserId(job.getLong("userId"));
            }
            if (job.has("sign")) {
                params.setSign(job.getString("sign"));
            }
            if (job.has("timestamp")) {
                params.setTimestamp(job.getLong("timestamp"));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same reading for a kept answer (null for null or "").
     */
    public static LoginParameters paresLoginResult(String response) {
        return StrToLoginParameters(response);
    }

    /**
     * Keeps a successful login answer (encrypted, in Efun.db) for fetchLoginReponse.
     */
    public static void saveLoginReponse(Context context, String response) {
        EfunDatabase.saveSimpleInfo(context, FILE, KEY, EfunCipher.encryptEfunData(response));
    }

    /**
     * The last kept login answer, "" when there is none.
     */
    public static String fetchLoginReponse(Context context) {
        return EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(context, FILE, KEY));
    }
}
