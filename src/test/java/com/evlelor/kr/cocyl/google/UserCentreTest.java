package com.evlelor.kr.cocyl.google;

import static com.evlelor.kr.cocyl.google.LogoutTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.Fragment.login.base.CocSettingFragment;
import com.talnora.krui.common.EfunBaseCommon;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.view.EfunViewTitleWithText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class UserCentreTest extends AppTestBase {

    private static void setInfos(MainActivity main) {
        main.SetServerInfo("s1", "Server 1");
        main.SetRoleInfo(1, "r1", "Hero", "10", "0", "", "2", "", "", "0", 2);
        idle();
    }

    private static List<String> texts(CocMainActivity panel) {
        return all(panel.getWindow().getDecorView(), TextView.class).stream().map(t -> t.getText().toString()).toList();
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userCentreOpensOnlyWithBothInfosAndAUserAndItsLogoutTellsTheGame() throws Exception {
        MainActivity main = launch();
        while (shadowOf(main).getNextStartedActivity() != null) { } // the popup's permission request
        main.SetServerInfo("s1", "Server 1");
        idle();
        main.OpenUserCenter();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // no role info
        setInfos(main);
        main.OpenUserCenter();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // no user
        long uid = new JSONObject(register("carl", "pw1", "carl@example.com")).getLong("userId");
        loginByForm(main, "carl", "pw1");

        main.OpenUserCenter();
        idle();
        CocMainActivity centre = panel(main);
        assertTrue(EfunFragmentManager.getPointFragment() instanceof CocSettingFragment);
        assertTrue(texts(centre).containsAll(List.of("" + uid, main.getString(R.string.coc_frag_logintype_efun))));

        find(find(centre.getWindow().getDecorView(), EfunViewTitleWithText.class), TextView.class).performClick();
        idle();
        confirm();
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnInGameLogoutSucc(code:;msg:)"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aGuestBindsToAnExistingAccountInTheUserCentre() throws Exception {
        MainActivity main = launch();
        CocMainActivity login = openLogin(main);
        select(login, -1);
        confirm();
        waitFor(() -> login.isFinishing());
        assertEquals("MAC", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE")));
        long uid = new JSONObject(register("dora", "pw1", "dora@example.com")).getLong("userId");

        setInfos(main);
        main.OpenUserCenter();
        idle();
        CocMainActivity centre = panel(main);
        submitForm(centre, "dora", "pw1");
        waitFor(() -> centre.isFinishing());
        assertTrue(unityHeard().get(unityHeard().size() - 1).startsWith("AndroidFunctionLinker.OnLoginSuccess(" + uid + ":"));
        assertEquals("EFUN", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE")));
    }

    @Test
    public void passwordChangeAndReset() throws Exception {
        MainActivity main = launch();
        register("emil", "old1", "emil@example.com");
        openLogin(main);
        Fragment shown = EfunFragmentManager.getPointFragment();
        EfunBaseCommon common = EfunManager.init(main).getCommon();
        common.efunChangePwd(shown, "emil", "old1", "new1");
        waitForToast("The password has been changed.");
        common.efunForgetPwd(shown, "emil", "EMIL@example.com");
        waitForToast("A password reset mail has been sent to emil@example.com.");

        CocMainActivity panel = openLogin(main);
        select(panel, 0);
        submitForm(panel, "emil", "old1");
        waitForToast("The password is wrong.");
        submitForm(panel, "emil", "new1");
        waitFor(() -> panel.isFinishing());
        assertEquals(1, heard("OnLoginSuccess"));
    }

    @Test
    public void aWrongOldPasswordOrEmailShowsTheServersMessage() throws Exception {
        MainActivity main = launch();
        register("finn", "pw1", "finn@example.com");
        openLogin(main);
        Fragment shown = EfunFragmentManager.getPointFragment();
        EfunBaseCommon common = EfunManager.init(main).getCommon();
        common.efunChangePwd(shown, "finn", "nope", "new1");
        waitForToast("The password is wrong.");
        common.efunForgetPwd(shown, "finn", "other@example.com");
        waitForToast("The email does not match this account.");
    }
}
