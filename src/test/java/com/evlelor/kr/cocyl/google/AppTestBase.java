package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.http.EfunHttpUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.CocBaseFragment;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.view.CocButtonView;
import com.talnora.krui.view.EfunWebViewTitleAndButtom;
import com.talnora.permission.popup.view.PermissionPopupView;
import com.talnora.platform.login.server.EfunAccountServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the program as the game does: the account server stand-in on this machine, FrontActivity
 * launched by Android, MainActivity called by the game; what the game hears is read from the Unity
 * stand-in's log. The login panel is driven through its real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected EfunAccountServer server;

    @Before
    public void startServer() {
        ShadowLog.clear();
        server = EfunAccountServer.start(EfunAccountServer.DEFAULT_PORT);
        // the platform keeps the logged-in user in static memory: start every test logged out
        EfunCallbackManager.setContext(RuntimeEnvironment.getApplication());
        EfunCallbackManager.cleanUserStom(RuntimeEnvironment.getApplication());
        // an installed app is signed; Robolectric's package is not (Login() logs the signature's hash)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature(new byte[]{1})};
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Android starts FrontActivity, the player confirms the permission popup, MainActivity starts. */
    protected static MainActivity launch() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        confirmPopup(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(front).getNextStartedActivity();
        shadowOf(front).clearNextStartedActivities(); // the popup's permission request
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected static void confirmPopup(Dialog popup) {
        find(popup.getWindow().getDecorView(), PermissionPopupView.class).getConfirmButton().performClick();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every view of a type under root, in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Runs what is posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (requests to the server run on their own thread). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** What the game heard, e.g. "AndroidFunctionLinker.OnInitSuccess(3)". */
    protected static List<String> unityHeard() {
        return logs("Unity");
    }

    /** What the game heard of one method. */
    protected static List<String> heard(String method) {
        List<String> heard = new ArrayList<String>();
        for (String item : unityHeard()) {
            if (item.startsWith("AndroidFunctionLinker." + method + "(")) {
                heard.add(item);
            }
        }
        return heard;
    }

    /** The messages logged under a tag; the ad trackers' stand-ins log under "EfunAds". */
    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /** The parts (uid, message, sign, timestamp, channel) of the last login the game heard. */
    protected static String[] lastLogin() {
        List<String> logins = heard("OnLoginSuccess");
        String login = logins.get(logins.size() - 1);
        return login.substring(login.indexOf('(') + 1, login.length() - 1).split(":");
    }

    /** How often the app posted to the account server's path, once the requests under way have been sent. */
    protected static int requests(String path) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("efun-command".equals(thread.getName())) {
                thread.join();
            }
        }
        int count = 0;
        for (String item : logs("efun")) {
            if (item.equals("post http://localhost:18765" + path)) {
                count++;
            }
        }
        return count;
    }

    /** Asks the account server stand-in directly (to set up or check accounts); the answer's user id. */
    protected static String uid(String path, String... kv) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return new JSONObject(EfunHttpUtil.post("http://localhost:18765" + path, params)).optString("userId");
    }

    /** Registers name@mail.kr on the server; its user id. */
    protected static String register(String name, String pwd) throws Exception {
        return uid("/register", "loginName", name, "loginPassword", pwd, "email", name + "@mail.kr");
    }

    /** The agreement was accepted before. */
    protected static MainActivity agreed(MainActivity main) {
        EfunDatabase.saveSimpleInfo(main, "Efun.db", "PROXY_READ", true);
        return main;
    }

    /** The game calls Login(); the panel it starts opens. */
    protected static CocMainActivity open(MainActivity main) {
        main.Login();
        idle();
        return panel(main);
    }

    /** The panel (CocMainActivity) that the game's last call started. */
    protected static CocMainActivity panel(Activity main) {
        CocMainActivity panel = Robolectric.buildActivity(CocMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return panel;
    }

    protected static CocBaseFragment shown() {
        return EfunFragmentManager.getPointFragment();
    }

    /** Taps the view at the child path under the shown screen. */
    protected static void tap(int... path) {
        at(path).performClick();
        idle();
    }

    protected static View at(int... path) {
        View v = shown().getView();
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    /** The select screen's options: 0 account, 1 Facebook, 2 Google, 3 guest. */
    protected static void select(int option) {
        tap(0, 0, option);
    }

    /** Types the values into the shown form's fields and taps its button. */
    protected static void submitForm(String... values) {
        List<EditText> fields = all(shown().getView(), EditText.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        find(find(shown().getView(), CocButtonView.class), ImageView.class).performClick();
        idle();
    }

    /** Taps the shown dialog's button (0 submit, 1 bind); answers its message. */
    protected static String answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = find(dialog.getWindow().getDecorView(), TextView.class);
        ((ViewGroup) ((ViewGroup) message.getParent()).getChildAt(2)).getChildAt(button).performClick();
        idle();
        return message.getText().toString();
    }

    /** Logs the account in through the panel's form. */
    protected static void loginByForm(MainActivity main, String name, String pwd) throws Exception {
        CocMainActivity panel = open(agreed(main));
        select(0);
        submitForm(name, pwd);
        waitForFinish(panel);
    }

    /** Logs in as the device's guest, the phone-state permission allowed; the login's parts. */
    protected static String[] loginAsGuest(MainActivity main) throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CocMainActivity panel = open(agreed(main));
        select(3);
        answerDialog(0);
        waitForFinish(panel);
        return lastLogin();
    }

    /** The activity that one started next, once it has. */
    protected static Intent started(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** The page started from an activity, under its title and buttons: its class and the URL its web view loads. */
    protected static String loaded(Activity from) throws Exception {
        Intent page = started(from);
        Activity a = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page)
                .setup().get();
        assertNotNull(find(a.getWindow().getDecorView(), EfunWebViewTitleAndButtom.class));
        return a.getClass().getSimpleName() + " " + shadowOf(find(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
