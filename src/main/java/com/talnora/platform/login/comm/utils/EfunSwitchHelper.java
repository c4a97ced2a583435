/*
 * Serves feature switch answers from a local key-value file first and from the account server
 * second. switchInitByTypeNames uses the exact typeNames string as the key. On a hit it replays
 * the kept answer through the callback. On a miss it sends a SwitchCmd without blocking and, on
 * code 1000, stores the answer text under typeNames and the full request address under typeNames +
 * ".url". Both paths turn raw text into SwitchParameters through toParameters. Keys are compared
 * as given, so "service,cafe" and "cafe,service" are cached separately.
 */
package com.talnora.platform.login.comm.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.platform.login.comm.bean.SwitchParameters;
import com.talnora.platform.login.comm.callback.OnEfunSwitchCallBack;
import com.talnora.platform.login.comm.execute.EfunBaseCmd;

import org.json.JSONObject;

/**
 * Feature switches (service, cafe, social, application) from the account server: POST /switch
 * (typeNames, e.g. "service,cafe,social"). A successful (1000) answer is kept per typeNames in the
 * "EFUN.SWITCH" file and reused until cleanUnifySwitch.
 */
public class EfunSwitchHelper {

    private static final String FILE = "EFUN.SWITCH";

    /**
     * Answers on the main thread, later: with the kept answer for these type names, else with the
     * server's (code -1989 and response "" when the server gave no usable answer).
     */
    public static void switchInitByTypeNames(final Context context, final String typeNames,
                                             final OnEfunSwitchCallBack callBack) {
        // Any value other than "" counts as kept; this class saves only code 1000 answers, so a
        // hit from its own saves replays a success.
        String kept = EfunDatabase.getSimpleString(context, FILE, typeNames);
        if (!"".equals(kept)) {
            final SwitchParameters params = toParameters(kept,
                    EfunDatabase.getSimpleString(context, FILE, typeNames + ".url"));
            // Posting rather than calling directly keeps a cached answer out of the caller's own
            // call stack.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.switchCallBack(params);
                }
            });
            return;
        }
        // The command is final so that the callback can read its request address after it has run.
        final SwitchCmd cmd = new SwitchCmd(context, typeNames);
        cmd.setCallback(new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand command) {
                SwitchParameters params = toParameters(command.getResponse(), cmd.getRequestCompleteUrl());
                Log.i("efun", "switch " + typeNames + " : " + params.getCode());
                // Only a 1000 answer is kept; 1001, -1989 and unreadable answers are passed on,
                // and the server is asked again next time.
                if ("1000".equals(params.getCode())) {
                    EfunDatabase.saveSimpleInfo(context, FILE, typeNames, params.getResponse());
                    // The address is kept as well, so a replayed answer reports the same
                    // requestCompleteUrl as the first one.
                    EfunDatabase.saveSimpleInfo(context, FILE, typeNames + ".url", params.getRequestCompleteUrl());
                }
                callBack.switchCallBack(params);
            }
        });
        EfunCommandExecute.getInstance().asynExecute(context, cmd);
    }

    /**
     * Forgets every kept switch answer.
     */
    public static void cleanUnifySwitch(Context context) {
        // Clears every typeNames entry together with its .url companion, so the next query for any
        // type goes to the server.
        EfunDatabase.clear(context, FILE);
    }

    private static SwitchParameters toParameters(String response, String url) {
        SwitchParameters params = new SwitchParameters();
        params.setRequestCompleteUrl(url);
        // These defaults stand unless parsing succeeds: null, "" or non-JSON text leaves code
        // -1989 and response "".
        params.setCode("-1989");
        params.setResponse("");
        if (response != null && !"".equals(response)) {
            try {
                // getString throws when code is absent, so JSON without a code also ends as -1989;
                // for {"code":"1001"} the code is 1001 and the response is that text.
                params.setCode(new JSONObject(response).getString("code"));
                params.setResponse(response);
            } catch (Exception e) {
                Log.e("efun", "switch answer unreadable: " + response);
            }
        }
        return params;
    }

    /**
     * The private command for /switch; apart from gameCode and language, its only parameter is
     * typeNames.
     */
    private static class SwitchCmd extends EfunBaseCmd {
        SwitchCmd(Context context, String typeNames) {
            super(context, "/switch");
            put("typeNames", typeNames);
        }
    }
}
