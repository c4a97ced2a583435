package com.talnora.platform.login.comm.execute;

import android.content.Context;

import com.talnora.core.http.EfunHttpUtil;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunResourceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the account server: posts its parameters form-encoded to the server address (the
 * string resource efunServerUrl) plus the command's path, and keeps the answer as the response.
 * Every request also carries gameCode and language (string resources efunGameCode, efunLanguage).
 * When the server cannot be reached the response stays null.
 */
public abstract class EfunBaseCmd extends EfunCommand {

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    protected EfunBaseCmd(Context context, String path) {
        url = EfunResourceUtil.findStringByName(context, "efunServerUrl") + path;
        put("gameCode", EfunResourceUtil.findStringByName(context, "efunGameCode"));
        put("language", EfunResourceUtil.findStringByName(context, "efunLanguage"));
    }

    protected void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /**
     * The address with the parameters as a query, e.g. http://localhost:18765/switch?gameCode=cocyl&...
     */
    public String getRequestCompleteUrl() {
        return url + "?" + EfunHttpUtil.encode(params);
    }

    @Override
    public void execute() throws Exception {
        setResponse(EfunHttpUtil.post(url, params));
    }
}
