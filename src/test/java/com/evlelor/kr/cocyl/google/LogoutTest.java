package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talnora.core.db.EfunDatabase;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.CocFirstFragment;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.db.DBLocalBean;
import com.talnora.krui.db.DbLocalManager;
import com.talnora.krui.view.CocButtonView;
import com.talnora.krui.view.CocLoginSelectView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LogoutTest extends AppTestBase {

    /** Every view of a type under root, in layout order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Registers an account on the account server stand-in; its answer (JSON). */
    static String register(String name, String pwd, String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18765/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("loginName=" + name + "&loginPassword=" + pwd + "&email=" + email).getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The panel (CocMainActivity) that the game's last call started. */
    static CocMainActivity panel(Activity main) {
        CocMainActivity panel = Robolectric.buildActivity(CocMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return panel;
    }

    /** Login() on a device where the agreement was read and the phone-state permission allowed. */
    static CocMainActivity openLogin(MainActivity main) {
        EfunDatabase.saveSimpleInfo(main, "Efun.db", "PROXY_READ", true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.Login();
        idle();
        return panel(main);
    }

    /** Option i of the select screen: 0 account, last guest. */
    static void select(CocMainActivity panel, int i) {
        List<ImageView> options = all(find(panel.getWindow().getDecorView(), CocLoginSelectView.class), ImageView.class);
        options.get(i < 0 ? options.size() - 1 : i).performClick();
        idle();
    }

    /** Taps the submit button of the latest CocAlertDialog. */
    static void confirm() {
        List<ImageView> buttons = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class);
        buttons.get(buttons.size() - 1).performClick();
        idle();
    }

    /** Types name and password into the form on show and taps its button. */
    static void submitForm(CocMainActivity panel, String name, String pwd) {
        View root = panel.getWindow().getDecorView();
        List<EditText> fields = all(root, EditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText(pwd);
        find(find(root, CocButtonView.class), ImageView.class).performClick();
    }

    static CocMainActivity loginByForm(MainActivity main, String name, String pwd) throws Exception {
        CocMainActivity panel = openLogin(main);
        select(panel, 0);
        submitForm(panel, name, pwd);
        waitFor(() -> panel.isFinishing());
        return panel;
    }

    static long heard(String method) {
        return unityHeard().stream().filter(s -> s.startsWith("AndroidFunctionLinker." + method + "(")).count();
    }

    static String stored(Activity a, String key) {
        DBLocalBean bean = new DbLocalManager(a).queryByKey(Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
        return bean == null ? null : bean.getValue();
    }

    @Test
    public void logoutClearsTheLoginAndTheNextLoginShowsTheSelectScreen() throws Exception {
        MainActivity main = launch();
        register("anna", "pw1", "anna@example.com");
        loginByForm(main, "anna", "pw1");
        assertEquals(1, heard("OnLoginSuccess"));

        main.Logout();
        idle();
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnLogout()"));
        assertTrue(EfunDatabase.getSimpleBoolean(main, "Efun.db", "IS_LOGINOUT"));
        assertEquals("", EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE"));

        main.Login();
        idle();
        CocMainActivity panel = panel(main);
        assertTrue(EfunFragmentManager.getPointFragment() instanceof CocFirstFragment);
        Thread.sleep(300); // a quick login would have asked the server by now
        idle();
        assertEquals(1, heard("OnLoginSuccess"));
        assertTrue(!panel.isFinishing());
    }

    @Test
    public void changeAccountClearsTheLoginAndTellsTheGame() throws Exception {
        MainActivity main = launch();
        register("bert", "pw1", "bert@example.com");
        loginByForm(main, "bert", "pw1");

        main.ChangeAccount();
        idle();
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnInGameLogoutSucc()"));
        assertEquals(0, heard("OnLogout"));
        assertTrue(EfunDatabase.getSimpleBoolean(main, "Efun.db", "IS_LOGINOUT"));
        assertEquals("", EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE"));
    }

    @Test
    public void logoutStoresTheEmptyFacebookIdByInsertOrUpdate() {
        MainActivity main = launch();
        main.Logout();
        idle();
        assertEquals("", stored(main, "efunfbid")); // no row yet: inserted

        DBLocalBean bean = new DBLocalBean();
        bean.setKey(Base64.encodeToString("efunfbid".getBytes(), Base64.DEFAULT));
        bean.setValue(Base64.encodeToString("fb123".getBytes(), Base64.DEFAULT));
        new DbLocalManager(main).updateAge(bean);
        assertEquals(bean.getValue(), stored(main, "efunfbid"));
        main.ChangeAccount();
        idle();
        assertEquals("", stored(main, "efunfbid")); // the row is there: updated
    }
}
