package com.evlelor.kr.cocyl.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.permission.popup.view.PermissionPopupView;
import com.talnora.platform.login.server.EfunAccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the program as the game does: the account server stand-in on this machine, FrontActivity
 * launched by Android, MainActivity called by the game; what the game hears is read from the Unity
 * stand-in's log.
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
    protected MainActivity launch() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        confirmPopup(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(front).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    protected static void confirmPopup(Dialog popup) {
        find(popup.getWindow().getDecorView(), PermissionPopupView.class).getConfirmButton().performClick();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** What the game heard, e.g. "AndroidFunctionLinker.OnInitSuccess(3)". */
    protected static List<String> unityHeard() {
        List<String> heard = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            heard.add(item.msg);
        }
        return heard;
    }
}
