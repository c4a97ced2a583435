/*
 * Runs the login flow that the game starts with MainActivity.Login() against the shared test
 * server. It covers the agreement screen and its pages, account login and registration, guest
 * login with the phone permission and binding, Google and Facebook logins, quick login of the last
 * user, and cancelling. A finished login closes the panel and the game hears one more
 * OnLoginSuccess line. The tests compare that line's user id, taken through lastLogin(), with what
 * uid() gives for the same request parameters. loginsAgain() and openNoting() are helpers that
 * several tests share.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.krui.Fragment.login.base.CocFirstFragment;
import com.talnora.krui.Fragment.login.base.CocLoginFragment;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.Fragment.login.base.CocProxyDetailActivity;
import com.talnora.krui.Fragment.login.base.CocProxyFragment;
import com.talnora.krui.Fragment.login.base.CocRegsiterFragment;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.CallBackServer;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Login as the game starts it with MainActivity.Login(), through the panel's real screens. */
public class LoginTest extends AppTestBase {

    /**
     * The permission the guest login asks for, used both to answer that request and to grant it.
     */
    static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    /** The next Login() logs the last user in again, with no tap. */
    static void loginsAgain(MainActivity main) throws Exception {
        // Records the last user id and the number of successes, then opens the panel and only
        // waits for it to finish.
        String uid = lastLogin()[0];
        int before = heard("OnLoginSuccess").size();
        waitForFinish(open(main));
        // Exactly one more success for the same user shows that the login happened with no tap.
        assertEquals(before + 1, heard("OnLoginSuccess").size());
        assertEquals(uid, lastLogin()[0]);
    }

    @Test
    public void firstLoginShowsTheAgreementThenTheSelectScreen() throws Exception {
        MainActivity main = launch();
        CocMainActivity panel = open(main);
        // Without the agreement accepted, the panel opens on the agreement screen.
        assertTrue(shown() instanceof CocProxyFragment);

        // each row's arrow opens its page: the game terms (row 1), the privacy policy (row 3)
        for (int row = 1; row <= 3; row += 2) {
            tap(row, 1);
            Intent detail = shadowOf(panel).getNextStartedActivity();
            View page = Robolectric.buildActivity(CocProxyDetailActivity.class, detail).setup().get().getWindow().getDecorView();
            // Each page loads from the test server's /proxy/cocyl/android/0/ path, named useterms
            // for row 1 and privacy for row 3.
            assertEquals("http://localhost:18765/proxy/cocyl/android/0/" + (row == 1 ? "useterms" : "privacy") + ".html",
                    shadowOf(find(page, WebView.class)).getLastLoadedUrl());
        }

        tap(4, 0); // submit does nothing until both rows are checked
        // With only row 1 checked, submit still leaves the agreement shown and PROXY_READ unset.
        tap(1, 0);
        tap(4, 0);
        assertTrue(shown() instanceof CocProxyFragment);
        assertFalse(EfunDatabase.getSimpleBoolean(main, "Efun.db", "PROXY_READ"));

        // With row 3 also checked, submit goes through: the select screen is shown and PROXY_READ
        // is saved.
        tap(3, 0);
        tap(4, 0);
        assertTrue(shown() instanceof CocFirstFragment);
        assertTrue(EfunDatabase.getSimpleBoolean(main, "Efun.db", "PROXY_READ"));
        // The toast starts with the notice text followed by a newline.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.coc_proxy_notice) + "\n"));
        // The select screen's first container holds four children, as many as the choices select()
        // takes in these tests, 0 to 3.
        assertEquals(4, ((ViewGroup) at(0, 0)).getChildCount());
    }

    @Test
    public void accountLoginTellsTheGameTheServersAnswer() throws Exception {
        // Accounts are made on the test server first; register() returns the new user's id, which
        // is kept for bob.
        register("alice", "pw1");
        String bob = register("bob", "pw2");
        CocMainActivity panel = open(agreed(launch()));
        select(0);

        // An empty password is rejected in the form: the toast is shown and no /login request is
        // sent.
        submitForm("bob", "");
        assertEquals(panel.getString(R.string.coc_frag_login_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/login"));

        // A wrong password reaches the server; its message is shown as a toast and the form stays
        // open.
        submitForm("bob", "pw1");
        waitForToast("The password is wrong.");
        assertTrue(shown() instanceof CocLoginFragment);
        assertFalse(panel.isFinishing());

        submitForm("bob", "pw2");
        waitForFinish(panel);
        // The saved server answer supplies the sign and timestamp that the game is told, with the
        // channel 3 last.
        JSONObject answer = new JSONObject(EfunLoginHelper.fetchLoginReponse(panel));
        assertEquals(List.of("AndroidFunctionLinker.OnLoginSuccess(" + bob + ":Login success.:"
                + answer.getString("sign") + ":" + answer.getLong("timestamp") + ":3)"), heard("OnLoginSuccess"));
    }

    @Test
    public void registerMakesAnAccountAndLogsIn() throws Exception {
        register("alice", "pw1");
        CocMainActivity panel = open(agreed(launch()));
        select(0);
        // tap(4) on the account form opens the register form.
        tap(4);
        assertTrue(shown() instanceof CocRegsiterFragment);

        // An empty e-mail fails in the form with the empty-field toast.
        submitForm("carol", "pw3", "");
        assertEquals(panel.getString(R.string.coc_frag_register_empty), ShadowToast.getTextOfLatestToast());
        // A name that is already registered reaches the server and is refused with its message,
        // and no login is reported.
        submitForm("alice", "pw3", "carol@mail.kr");
        waitForToast("This user name is already taken.");
        assertTrue(heard("OnLoginSuccess").isEmpty());

        submitForm("carol", "pw3", "carol@mail.kr");
        waitForFinish(panel);
        // The new account's id is the one a /login with its name and password answers.
        assertEquals(uid("/login", "loginName", "carol", "loginPassword", "pw3"), lastLogin()[0]);
        assertEquals(1, heard("OnLoginSuccess").size());
    }

    @Test
    public void guestLogsInWithTheDeviceIdAndBindsOn1010() throws Exception {
        MainActivity main = agreed(launch());
        CocMainActivity panel = open(main);
        select(3);
        // the phone permission is asked for; refused, the guest cannot log in
        assertEquals(20, shadowOf(panel).getLastRequestedPermission().requestCode);
        panel.onRequestPermissionsResult(20, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.coc_frag_permission_notice), ShadowToast.getTextOfLatestToast());
        // The permission is granted in the shadow before the granted result is delivered.
        shadowOf(panel.getApplication()).grantPermissions(PHONE);
        panel.onRequestPermissionsResult(20, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant leads to the guest-login confirmation dialog, answered here with choice 0.
        assertEquals(main.getString(R.string.efun_maclogin_dialog), answerDialog(0));
        waitForFinish(panel);
        String device = EfunLocalUtil.getEfunUUid(main);
        // The guest's id is the device id from getEfunUUid, sent as thirdPlatId with the plate
        // "mac".
        assertEquals(uid("/third/login", "thirdPlatId", device, "thirdPlate", "mac"), lastLogin()[0]);

        // the guest gets bound to an account (in the user centre); the next login answers 1010
        register("alice", "pw1");
        // Binds the guest's device id to alice directly on the server.
        uid("/third/bindExist", "thirdPlatId", device, "thirdPlate", "mac", "loginName", "alice", "loginPassword", "pw1");
        panel = open(main);
        // The guest's dialog is answered again; the server now answers 1010, and the register form
        // opens.
        answerDialog(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown() instanceof CocRegsiterFragment;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bound to the account alice"));

        // Registering alice again fails; a new name finishes the panel with a /login as carol.
        submitForm("alice", "pw3", "carol@mail.kr");
        waitForToast("This user name is already taken.");
        submitForm("carol", "pw3", "carol@mail.kr");
        waitForFinish(panel);
        assertEquals(uid("/login", "loginName", "carol", "loginPassword", "pw3"), lastLogin()[0]);
        // There are two successes in all: the first guest login and this one.
        assertEquals(2, heard("OnLoginSuccess").size());
        // the answer kept for later calls (push state) is the bound account's
        assertEquals(lastLogin()[0], new JSONObject(EfunLoginHelper.fetchLoginReponse(main)).getString("userId"));
    }

    @Test
    public void googleLoginKeepsTheIdAndLogsInAgainWithIt() throws Exception {
        MainActivity main = agreed(launch());
        CocMainActivity panel = open(main);
        select(2);
        waitForFinish(panel);
        // The signed-in Google id is kept in the GoogleSignIn preferences and, encrypted, under
        // e_G_i in Efun.db; decrypting the latter gives the same id.
        String google = main.getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE).getString("id", null);
        assertEquals(google, EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(main, "Efun.db", "e_G_i")));
        assertEquals(uid("/third/login", "thirdPlatId", google, "thirdPlate", "google"), lastLogin()[0]);
        // The second login must use that kept id without any tap.
        loginsAgain(main); // with the kept id
    }

    @Test
    public void facebookLoginNeedsTheBusinessIds() throws Exception {
        MainActivity main = agreed(launch());
        SharedPreferences facebook = main.getSharedPreferences("EfunFacebookProxy", Context.MODE_PRIVATE);
        facebook.edit().putString("fbId", "123456789012345").commit(); // a Facebook user without business ids
        CocMainActivity panel = open(main);
        select(1);
        // Without business ids the login stops in the app: a toast is shown and no /third/login
        // request is sent.
        assertEquals("Facebook login error,no found businessId", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/third/login"));

        // After clearing, a second Facebook login completes; its fbId and businessIds are then
        // read back from the same preferences to ask uid() for the expected id.
        facebook.edit().clear().commit();
        select(1);
        waitForFinish(panel);
        assertEquals(uid("/third/login", "thirdPlatId", facebook.getString("fbId", null),
                "thirdPlate", "fb", "businessId", facebook.getString("businessIds", null)), lastLogin()[0]);
        loginsAgain(main);
    }

    @Test
    public void quickLoginLogsTheAccountInAgainWithoutATap() throws Exception {
        // Google and Facebook: in their tests; the guest: the dialog, in the guest's test
        register("bob", "pw2");
        MainActivity main = launch();
        shadowOf(main.getApplication()).grantPermissions(PHONE);
        // After a form login, the next Login() logs bob in again on its own, and the last screen
        // shown is the select screen.
        loginByForm(main, "bob", "pw2");
        loginsAgain(main);
        assertTrue(shown() instanceof CocFirstFragment);
    }

    @Test
    public void backOrCloseCancelsWith1101AndTellsTheGameNothing() throws Exception {
        MainActivity main = launch();
        List<String> codes = new ArrayList<String>();
        CocMainActivity panel = openNoting(main, codes);
        // Back on the agreement screen cancels.
        panel.onBackPressed();
        assertTrue(panel.isFinishing());

        panel = openNoting(main, codes);
        // The close control, at row 0 and column 0 of the agreement screen, cancels too.
        tap(0, 0);
        assertTrue(panel.isFinishing());

        // With the agreement accepted, the account form's back control only returns to the select
        // screen, and Back there cancels.
        panel = openNoting(agreed(main), codes);
        select(0);
        tap(0, 1); // the account form's back returns to the select screen, where Back cancels
        assertTrue(shown() instanceof CocFirstFragment);
        assertFalse(panel.isFinishing());
        panel.onBackPressed();
        assertTrue(panel.isFinishing());
        // Each of the three cancels gives 1101 to the login listener, while the game hears nothing
        // at all.
        assertEquals(List.of("1101", "1101", "1101"), codes);
        assertTrue(unityHeard().isEmpty());
    }

    /** Login(), noting the codes that the game's login listener is told. */
    private static CocMainActivity openNoting(MainActivity main, final List<String> codes) {
        CocMainActivity panel = open(main);
        // Wraps the game's listener so that each code is noted first and then passed on, keeping
        // the game's own handling.
        final OnEfunLoginListener game = CallBackServer.getInstance(panel).getOnEfunLoginListener();
        CallBackServer.getInstance(panel).setOnEfunLoginListener(new OnEfunLoginListener() {
            @Override
            public void onFinishLoginProcess(LoginParameters params) {
                codes.add(params.getCode());
                game.onFinishLoginProcess(params);
            }
        });
        return panel;
    }
}
