/*
 * Checks the rules that login rests on, through the real panel and SDK entry points: how a
 * third-party login reacts to the server's answer codes, how agreement page URLs are rewritten,
 * and how the isFastLogin string resource overrides the caller's quick-login choice. The
 * answer-code test stops the shared server and puts a fake one on the same port. The fake replays
 * a fixed list of replies, one per request, and is stopped afterwards.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talnora.core.db.EfunDatabase;
import com.talnora.krui.Fragment.login.base.CocFirstFragment;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.Fragment.login.base.check.UserMessageCheck;
import com.talnora.krui.inter.EfunManager;
import com.talnora.platform.login.comm.callback.CallBackServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules login rests on: the server's answer codes, the agreement URLs, isFastLogin. */
public class LoginRulesTest extends AppTestBase {

    @Test
    public void theAnswerCodeDecidesTheThirdPartyLogin() throws Exception {
        // Opens the panel on a game whose agreement is already accepted, so a login choice can be
        // made at once.
        CocMainActivity panel = open(agreed(launch()));
        // a server giving these answers to the next Google logins ("" = the request fails)
        final ArrayDeque<String> answers = new ArrayDeque<String>(List.of("{\"code\":\"2002\",\"message\":\"Refused.\"}",
                "{\"code\":\"1010\",\"message\":\"Bind.\"}", "",
                "{\"code\":\"1006\",\"message\":\"Again.\",\"userId\":5,\"sign\":\"s\",\"timestamp\":7}"));
        // The shared server is stopped to free port 18765 for the fake one.
        server.stop();
        HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", 18765), 0);
        fake.createContext("/third/login", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Each request takes the next reply in order; an empty reply becomes status 500
                // with no body (length -1), which the client sees as a failed request.
                byte[] answer = answers.poll().getBytes("UTF-8");
                exchange.sendResponseHeaders(answer.length == 0 ? 500 : 200, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        fake.start();
        try {
            googleLogin();
            // With 2002, the server's message is shown as a toast.
            assertEquals("Refused.", ShadowToast.getTextOfLatestToast());
            googleLogin(); // 1010 binds a guest only: for Google nothing happens
            // The toast count is still 1, because 1010 shows nothing for a Google login.
            assertEquals(1, ShadowToast.shownToastCount());
            googleLogin(); // no answer: -1989, told as the string notify_internet_time_out
            // A failed request is reported with the time-out string.
            assertEquals(panel.getString(R.string.notify_internet_time_out), ShadowToast.getTextOfLatestToast());
            // After three answers no login has been reported, the select screen is still shown and
            // the panel stays open.
            assertTrue(heard("OnLoginSuccess").isEmpty());
            assertTrue(shown() instanceof CocFirstFragment && !panel.isFinishing());
            googleLogin();
            // 1006 counts as a success: userId, message, sign and timestamp are passed on,
            // followed by the channel 3.
            assertEquals(List.of("AndroidFunctionLinker.OnLoginSuccess(5:Again.:s:7:3)"), heard("OnLoginSuccess"));
            assertTrue(panel.isFinishing());
        } finally {
            // Stops the fake server at once, whatever the outcome.
            fake.stop(0);
        }
    }

    /**
     * Taps the Google choice, index 2 on the select screen, and waits until its progress dialog
     * closes, meaning the server's answer has been handled.
     */
    private static void googleLogin() throws Exception {
        select(2);
        // The dialog is taken right after the tap, so the wait watches this login's own progress.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    @Test
    public void agreementUrlsGetTheGameCodeOrAllPathWithPlatformAndFlag() throws Exception {
        final MainActivity main = launch();
        // the server's URL list arrives after launch; other URLs are then kept in its place
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !EfunDatabase.getSimpleString(main, "EFUN.DYNAMIC", "privacypolicy").isEmpty();
            }
        });
        EfunDatabase.saveSimpleInfo(main, "EFUN.DYNAMIC", "useterms", "http://h/all/terms.html");
        // A URL without /all/ is loaded unchanged.
        EfunDatabase.saveSimpleInfo(main, "EFUN.DYNAMIC", "privacypolicy", "http://h/privacy.html");
        CocMainActivity panel = open(main);
        // Taps the arrow in column 1 of row 1, the terms row.
        tap(1, 1);
        assertEquals("http://h/all/android/0/terms.html", shadowOf(panel).getNextStartedActivity().getStringExtra("load_url"));
        tap(3, 1);
        assertEquals("http://h/privacy.html", shadowOf(panel).getNextStartedActivity().getStringExtra("load_url"));
    }

    @Test
    public void isFastLoginSettingOverridesTheCallersChoice() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Resources res = game.getResources();
        // The id of the string resource that the SDK reads for the setting.
        final int id = res.getIdentifier("isFastLogin", "string", game.getPackageName());
        // setting, the caller's choice, quick login
        String[] cases = {"Y,false,true", "True,false,true", "yes,false,true", "n,true,false", "NO,true,false",
                "false,true,false", "maybe,true,true", "maybe,false,false", ",true,true", ",false,false"};
        for (String c : cases) {
            // The limit of -1 keeps every field, empty ones included; for ",true,true" the setting
            // is "".
            final String[] v = c.split(",", -1);
            // A Resources that answers this case's text for the setting and everything else as
            // usual.
            final Resources setting = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                @Override
                public String getString(int resId) {
                    return resId == id ? v[0] : super.getString(resId);
                }
            };
            // The SDK is initialised with a context that hands out the resources above, and then a
            // login starts with the caller's choice.
            EfunManager.init(new ContextWrapper(game) {
                @Override
                public Resources getResources() {
                    return setting;
                }
            }).efunBaseLogin(CallBackServer.getInstance(game).getOnEfunLoginListener(), Boolean.parseBoolean(v[1]));
            // Y, True and yes force quick login on; n, NO and false force it off; any other text,
            // empty included, keeps the caller's choice. The case string names any failing case.
            assertEquals(c, Boolean.parseBoolean(v[2]), UserMessageCheck.getAllowQuickly());
        }
    }
}
