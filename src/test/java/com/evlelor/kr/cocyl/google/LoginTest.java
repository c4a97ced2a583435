package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.*;
import android.content.pm.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.EfunHttpUtil;
import com.talnora.core.tools.*;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.*;
import com.talnora.platform.login.comm.callback.*;
import com.talnora.platform.login.comm.utils.EfunLoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.stream.Collectors;

/** Jobs 3-10: login as the game starts it with MainActivity.Login(), through the panel's real screens. */
public class LoginTest extends AppTestBase {

    static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    /** The game calls Login(); the panel it starts (CocMainActivity) opens. */
    static CocMainActivity open(MainActivity main) {
        main.Login();
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        CocMainActivity panel = Robolectric.buildActivity(CocMainActivity.class, next).setup().get();
        idle();
        return panel;
    }

    /** The agreement was accepted before. */
    static MainActivity agreed(MainActivity main) {
        EfunDatabase.saveSimpleInfo(main, "Efun.db", "PROXY_READ", true);
        return main;
    }

    static CocBaseFragment shown() {
        return EfunFragmentManager.getPointFragment();
    }

    /** Taps the view at the child path under the shown screen. */
    static void tap(int... path) {
        at(path).performClick();
        idle();
    }

    static View at(int... path) {
        View v = shown().getView();
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    /** The select screen's options: 0 account, 1 Facebook, 2 Google, 3 guest. */
    static void select(int option) {
        tap(0, 0, option);
    }

    /** Fills the form's rows below the title and taps its button. */
    static void submitForm(String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) at(i + 1, 1)).setText(values[i]);
        }
        tap(values.length + 1, 0);
    }

    /** Taps the shown dialog's button (0 submit, 1 bind); answers its message. */
    static String answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = find(dialog.getWindow().getDecorView(), TextView.class);
        ((ViewGroup) ((ViewGroup) message.getParent()).getChildAt(2)).getChildAt(button).performClick();
        idle();
        return message.getText().toString();
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static List<String> logins() {
        return unityHeard().stream().filter(h -> h.startsWith("AndroidFunctionLinker.OnLoginSuccess("))
                .collect(Collectors.toList());
    }

    static String lastUid() {
        List<String> logins = logins();
        return logins.get(logins.size() - 1).split("[(:]")[1];
    }

    /** Asks the account server stand-in directly (to set up or check accounts); the answer's user id. */
    static String uid(String path, String... kv) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(EfunHttpUtil.post("http://localhost:18765" + path, params)).optString("userId");
    }

    static String register(String name, String pwd) throws Exception {
        return uid("/register", "loginName", name, "loginPassword", pwd, "email", name + "@mail.kr");
    }

    /** The next Login() logs the last user in again, with no tap. */
    static void loginsAgain(MainActivity main) throws Exception {
        String uid = lastUid();
        int before = logins().size();
        CocMainActivity panel = open(main);
        waitFor(panel::isFinishing);
        assertEquals(before + 1, logins().size());
        assertEquals(uid, lastUid());
    }

    static long requests(String path) {
        return ShadowLog.getLogsForTag("efun").stream().filter(i -> i.msg.equals("post http://localhost:18765" + path)).count();
    }

    @Test
    public void firstLoginShowsTheAgreementThenTheSelectScreen() throws Exception {
        MainActivity main = launch();
        CocMainActivity panel = open(main);
        assertTrue(shown() instanceof CocProxyFragment);

        // each row's arrow opens its page: the game terms (row 1), the privacy policy (row 3)
        for (int row = 1; row <= 3; row += 2) {
            tap(row, 1);
            Intent detail = shadowOf(panel).getNextStartedActivity();
            View page = Robolectric.buildActivity(CocProxyDetailActivity.class, detail).setup().get().getWindow().getDecorView();
            assertEquals("http://localhost:18765/proxy/cocyl/android/0/" + (row == 1 ? "useterms" : "privacy") + ".html",
                    shadowOf(find(page, WebView.class)).getLastLoadedUrl());
        }

        tap(4, 0); // submit does nothing until both rows are checked
        tap(1, 0);
        tap(4, 0);
        assertTrue(shown() instanceof CocProxyFragment);
        assertFalse(EfunDatabase.getSimpleBoolean(main, "Efun.db", "PROXY_READ"));

        tap(3, 0);
        tap(4, 0);
        assertTrue(shown() instanceof CocFirstFragment);
        assertTrue(EfunDatabase.getSimpleBoolean(main, "Efun.db", "PROXY_READ"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(main.getString(R.string.coc_proxy_notice) + "\n"));
        assertEquals(4, ((ViewGroup) at(0, 0)).getChildCount());
    }

    @Test
    public void accountLoginTellsTheGameTheServersAnswer() throws Exception {
        register("alice", "pw1");
        String bob = register("bob", "pw2");
        CocMainActivity panel = open(agreed(launch()));
        select(0);

        submitForm("bob", "");
        assertEquals(panel.getString(R.string.coc_frag_login_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/login"));

        submitForm("bob", "pw1");
        waitForToast("The password is wrong.");
        assertTrue(shown() instanceof CocLoginFragment);
        assertFalse(panel.isFinishing());

        submitForm("bob", "pw2");
        waitFor(panel::isFinishing);
        JSONObject answer = new JSONObject(EfunLoginHelper.fetchLoginReponse(panel));
        assertEquals(List.of("AndroidFunctionLinker.OnLoginSuccess(" + bob + ":Login success.:"
                + answer.getString("sign") + ":" + answer.getLong("timestamp") + ":3)"), logins());
    }

    @Test
    public void registerMakesAnAccountAndLogsIn() throws Exception {
        register("alice", "pw1");
        CocMainActivity panel = open(agreed(launch()));
        select(0);
        tap(4);
        assertTrue(shown() instanceof CocRegsiterFragment);

        submitForm("carol", "pw3", "");
        assertEquals(panel.getString(R.string.coc_frag_register_empty), ShadowToast.getTextOfLatestToast());
        submitForm("alice", "pw3", "carol@mail.kr");
        waitForToast("This user name is already taken.");
        assertTrue(logins().isEmpty());

        submitForm("carol", "pw3", "carol@mail.kr");
        waitFor(panel::isFinishing);
        assertEquals(uid("/login", "loginName", "carol", "loginPassword", "pw3"), lastUid());
        assertEquals(1, logins().size());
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
        shadowOf(panel.getApplication()).grantPermissions(PHONE);
        panel.onRequestPermissionsResult(20, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(main.getString(R.string.efun_maclogin_dialog), answerDialog(0));
        waitFor(panel::isFinishing);
        String device = EfunLocalUtil.getEfunUUid(main);
        assertEquals(uid("/third/login", "thirdPlatId", device, "thirdPlate", "mac"), lastUid());

        // the guest gets bound to an account (in the user centre); the next login answers 1010
        register("alice", "pw1");
        uid("/third/bindExist", "thirdPlatId", device, "thirdPlate", "mac", "loginName", "alice", "loginPassword", "pw1");
        panel = open(main);
        answerDialog(0);
        waitFor(() -> shown() instanceof CocRegsiterFragment);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bound to the account alice"));

        submitForm("alice", "pw3", "carol@mail.kr");
        waitForToast("This user name is already taken.");
        submitForm("carol", "pw3", "carol@mail.kr");
        waitFor(panel::isFinishing);
        assertEquals(uid("/login", "loginName", "carol", "loginPassword", "pw3"), lastUid());
        assertEquals(2, logins().size());
        // the answer kept for later calls (push state) is the bound account's
        assertEquals(lastUid(), new JSONObject(EfunLoginHelper.fetchLoginReponse(main)).getString("userId"));
    }

    @Test
    public void googleLoginKeepsTheIdAndLogsInAgainWithIt() throws Exception {
        MainActivity main = agreed(launch());
        CocMainActivity panel = open(main);
        select(2);
        waitFor(panel::isFinishing);
        String google = main.getSharedPreferences("GoogleSignIn", Context.MODE_PRIVATE).getString("id", null);
        assertEquals(google, EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(main, "Efun.db", "e_G_i")));
        assertEquals(uid("/third/login", "thirdPlatId", google, "thirdPlate", "google"), lastUid());
        loginsAgain(main); // with the kept id
    }

    @Test
    public void facebookLoginNeedsTheBusinessIds() throws Exception {
        MainActivity main = agreed(launch());
        SharedPreferences facebook = main.getSharedPreferences("EfunFacebookProxy", Context.MODE_PRIVATE);
        facebook.edit().putString("fbId", "123456789012345").commit(); // a Facebook user without business ids
        CocMainActivity panel = open(main);
        select(1);
        assertEquals("Facebook login error,no found businessId", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/third/login"));

        facebook.edit().clear().commit();
        select(1);
        waitFor(panel::isFinishing);
        assertEquals(uid("/third/login", "thirdPlatId", facebook.getString("fbId", null),
                "thirdPlate", "fb", "businessId", facebook.getString("businessIds", null)), lastUid());
        loginsAgain(main);
    }

    @Test
    public void quickLoginLogsTheAccountInAgainWithoutATap() throws Exception {
        // Google and Facebook: in their tests; the guest: the dialog, in the guest's test
        register("bob", "pw2");
        MainActivity main = agreed(launch());
        shadowOf(main.getApplication()).grantPermissions(PHONE);
        CocMainActivity panel = open(main);
        select(0);
        submitForm("bob", "pw2");
        waitFor(panel::isFinishing);
        loginsAgain(main);
        assertTrue(shown() instanceof CocFirstFragment);
    }

    @Test
    public void backOrCloseCancelsWith1101AndTellsTheGameNothing() throws Exception {
        MainActivity main = launch();
        List<String> codes = new ArrayList<String>();
        CocMainActivity panel = openNoting(main, codes);
        panel.onBackPressed();
        assertTrue(panel.isFinishing());

        panel = openNoting(main, codes);
        tap(0, 0);
        assertTrue(panel.isFinishing());

        EfunDatabase.saveSimpleInfo(main, "Efun.db", "PROXY_READ", true);
        panel = openNoting(main, codes);
        select(0);
        tap(0, 1); // the account form's back returns to the select screen, where Back cancels
        assertTrue(shown() instanceof CocFirstFragment);
        assertFalse(panel.isFinishing());
        panel.onBackPressed();
        assertTrue(panel.isFinishing());
        assertEquals(List.of("1101", "1101", "1101"), codes);
        assertTrue(unityHeard().isEmpty());
    }

    /** Login(), noting the codes that the game's login listener is told. */
    private static CocMainActivity openNoting(MainActivity main, List<String> codes) {
        CocMainActivity panel = open(main);
        OnEfunLoginListener game = CallBackServer.getInstance(panel).getOnEfunLoginListener();
        CallBackServer.getInstance(panel).setOnEfunLoginListener(p -> {
            codes.add(p.getCode());
            game.onFinishLoginProcess(p);
        });
        return panel;
    }
}
