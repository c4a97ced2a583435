/*
 * Turns the results of the account flows (login, registration, password change, password recovery,
 * third-party login, third-party bind and MAC bind) into log lines, toasts, a saved login answer
 * and loginResult calls. Each flow has three hooks called from EfunBaseCommon: the SetCommon hook
 * only logs the command class, the Error hook logs the code and toasts the message, and the
 * Success hook logs and stores the answer. Login, registration and both bind flows then report
 * their outcome through loginResult, while the two password flows only toast the server's message.
 * Bind successes get LoginParameters but no raw answer, so keepAnswer rebuilds one as JSON.
 */
package com.talnora.krui.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunBaseCmd;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Korean UI's EfunBaseCommon, named by the efunCommonClass string resource. Errors are shown
 * as a toast, successes keep the login answer, and both are reported through loginResult
 * (1 register, 2 login, 3 bind).
 */
public class EfunKrCommon extends EfunBaseCommon {

    public EfunKrCommon() {
    }

    /**
     * A message that names a string resource (e.g. notify_internet_time_out) is shown as that
     * string's value; any other message is shown as it is.
     */
    private void showMessage(Context context, String message) {
        // Logged before the empty check, so a null or empty message still leaves a log line.
        Log.i("efun", "message:" + message);
        // Nothing is toasted for a null or empty message, but in the login-type flows loginResult
        // still runs afterwards.
        if (message == null || "".equals(message)) {
            return;
        }
        // The message is first tried as a string resource name. If the lookup yields null or empty
        // text, as for a plain server sentence like "Wrong password", that sentence itself is
        // toasted.
        String text = EfunResourceUtil.findStringByName(context, message);
        if (text == null || "".equals(text)) {
            text = message;
        }
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the command's simple class name is logged, not its fields.
     */
    private void logCommon(String flow, EfunBaseCmd efunCommon) {
        Log.i("efun", flow + " command:" + efunCommon.getClass().getSimpleName());
    }

    /**
     * Logged at error level with the server code and message, before any toast or loginResult
     * call.
     */
    private void logError(String flow, String resultCode, String resultMessage) {
        Log.e("efun", flow + " error, code:" + resultCode + " message:" + resultMessage);
    }

    /**
     * A bind hook gets no answer text: the answer's fields are kept as the login answer instead.
     */
    private void keepAnswer(Context context, LoginParameters answer) {
        try {
            // Five fields are copied: code, message, userId, sign and timestamp. With org.json,
            // putting a null value removes that key, so a missing field is left out of the saved
            // JSON rather than stored as null.
            JSONObject json = new JSONObject().put("code", answer.getCode()).put("message", answer.getMessage())
                    .put("userId", answer.getUserId()).put("sign", answer.getSign()).put("timestamp", answer.getTimestamp());
            EfunLoginHelper.saveLoginReponse(context, json.toString());
        } catch (JSONException e) {
            Log.e("efun", "keep bind answer failed: " + e.getMessage());
        }
    }

    // 登录
    @Override
    protected void efunLoginSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("login", efunCommon);
    }

    @Override
    protected void efunLoginError(Context mActivity, String resultCode, String resultMessage) {
        logError("login", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
        // A failed login is reported under 2 with false, after the toast has been queued.
        loginResult(2, mActivity, false);
    }

    @Override
    protected void efunLoginSuccess(Context mActivity, LoginParameters mLoginParameters, String request) {
        Log.i("efun", "login success, userId:" + mLoginParameters.getUserId());
        // The raw answer is saved before loginResult runs, so the save has finished by the time
        // any result listener is called.
        EfunLoginHelper.saveLoginReponse(mActivity, request);
        loginResult(2, mActivity, true);
    }

    // 注册
    @Override
    protected void efunRegisterSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("register", efunCommon);
    }

    @Override
    protected void efunRegisterError(Context mActivity, String resultCode, String resultMessage) {
        logError("register", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
        loginResult(1, mActivity, false);
    }

    @Override
    protected void efunRegisterSuccess(Context mActivity, LoginParameters mLoginParameters, String request) {
        Log.i("efun", "register success, userId:" + mLoginParameters.getUserId());
        EfunLoginHelper.saveLoginReponse(mActivity, request);
        loginResult(1, mActivity, true);
    }

    // 修改密码: not a login, so nothing is reported through loginResult
    @Override
    protected void efunChangePwdSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("change password", efunCommon);
    }

    @Override
    protected void efunChangePwdError(Context mActivity, String resultCode, String resultMessage) {
        logError("change password", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
    }

    @Override
    protected void efunChangePwdSuccess(Context mActivity, LoginParameters mLoginParameters) {
        Log.i("efun", "change password success");
        // Success shows the server's own message from the parameters, passed through the same
        // resource-name lookup as errors.
        showMessage(mActivity, mLoginParameters.getMessage());
    }

    // 找回密码: not a login, so nothing is reported through loginResult
    @Override
    protected void efunForgetPwdSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("forget password", efunCommon);
    }

    @Override
    protected void efunForgetPwdError(Context mActivity, String resultCode, String resultMessage) {
        logError("forget password", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
    }

    @Override
    protected void efunForgetPwdSuccess(Context mActivity, LoginParameters mLoginParameters) {
        Log.i("efun", "forget password success");
        showMessage(mActivity, mLoginParameters.getMessage());
    }

    // 第三方登录
    @Override
    protected void efunThirdLoginSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("third login", efunCommon);
    }

    @Override
    protected void efunThirdLoginError(Context mActivity, String resultCode, String resultMessage) {
        logError("third login", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
        // A failed third-party login is always reported under 2; only a success can be told apart
        // as a registration.
        loginResult(2, mActivity, false);
    }

    /**
     * The server's "event" tells whether the third-party id was registered just now; that case
     * is reported as a registration (1), every other one as a login (2).
     */
    @Override
    protected void efunThirdLoginSuccess(Context mActivity, LoginParameters mLoginParameters, String request) {
        Log.i("efun", "third login success, userId:" + mLoginParameters.getUserId());
        EfunLoginHelper.saveLoginReponse(mActivity, request);
        // Example: an answer marking the id as just registered gives loginResult(1, activity,
        // true), and any other successful answer gives loginResult(2, activity, true).
        if (isRegister(request, false)) {
            loginResult(1, mActivity, true);
        } else {
            loginResult(2, mActivity, true);
        }
    }

    // 第三方绑定
    @Override
    protected void efunThirdBindSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("third bind", efunCommon);
    }

    @Override
    protected void efunThirdBindError(Context mActivity, String resultCode, String resultMessage) {
        logError("third bind", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
        loginResult(3, mActivity, false);
    }

    @Override
    protected void efunThirdBindSuccess(Context mActivity, LoginParameters mLoginParameters) {
        Log.i("efun", "third bind success, userId:" + mLoginParameters.getUserId());
        // Bind success is reported only after keepAnswer returns, whether or not its JSON step
        // succeeded.
        keepAnswer(mActivity, mLoginParameters);
        loginResult(3, mActivity, true);
    }

    // MAC绑定已有账号
    @Override
    protected void efunThirdBindSuccessMac(Context mActivity, LoginParameters mLoginParameters) {
        // A MAC bind to an existing account is handled like a third-party bind, with the same
        // rebuilt JSON and the same code 3.
        Log.i("efun", "mac bind success, userId:" + mLoginParameters.getUserId());
        keepAnswer(mActivity, mLoginParameters);
        loginResult(3, mActivity, true);
    }

    @Override
    protected void efunThirdBindMacSetCommon(Context mActivity, EfunBaseCmd efunCommon) {
        logCommon("mac bind", efunCommon);
    }

    @Override
    protected void efunThirdBindErrorMac(Context mActivity, String resultCode, String resultMessage) {
        logError("mac bind", resultCode, resultMessage);
        showMessage(mActivity, resultMessage);
        // A failed MAC bind is also reported under 3, so result listeners cannot tell it from a
        // failed third-party bind.
        loginResult(3, mActivity, false);
    }
}
