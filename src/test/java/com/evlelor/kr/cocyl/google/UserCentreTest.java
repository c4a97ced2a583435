/*
 * Checks the in-game user centre and account actions. It covers when OpenUserCenter may open the
 * panel, what the panel shows, how a guest binds to an existing account, and how password change
 * and reset answer. setInfos gives the game the server and role info the centre needs. texts
 * gathers every TextView text in a panel's window so that shown values can be found. Results are
 * read from started intents, the shown fragment, toasts, Unity callbacks and the encrypted login
 * type in Efun.db.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.Fragment.login.base.CocSettingFragment;
import com.talnora.krui.common.EfunBaseCommon;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.view.EfunViewTitleWithText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class UserCentreTest extends AppTestBase {

    /**
     * Runs idle after both calls so the stored infos are in place before the centre is opened.
     */
    private static void setInfos(MainActivity main) {
        main.SetServerInfo("s1", "Server 1");
        main.SetRoleInfo(1, "r1", "Hero", "10", "0", "", "2", "", "", "0", 2);
        idle();
    }

    private static List<String> texts(CocMainActivity panel) {
        List<String> texts = new ArrayList<String>();
        // Walks the panel's whole decor view tree, so text anywhere in the window is collected.
        for (TextView text : all(panel.getWindow().getDecorView(), TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * The centre opens only when server info, role info and a logged-in user are all present; each
     * missing one is tried in turn.
     */
    @Test
    public void userCentreOpensOnlyWithBothInfosAndAUserAndItsLogoutTellsTheGame() throws Exception {
        MainActivity main = launch();
        main.SetServerInfo("s1", "Server 1");
        idle();
        main.OpenUserCenter();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // no role info
        setInfos(main);
        main.OpenUserCenter();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity()); // no user
        String uid = register("carl", "pw1");
        loginByForm(main, "carl", "pw1");

        main.OpenUserCenter();
        idle();
        CocMainActivity centre = panel(main);
        assertTrue(shown() instanceof CocSettingFragment);
        // The centre must show the user's id and the label for the form login type.
        assertTrue(texts(centre).containsAll(List.of(uid, main.getString(R.string.coc_frag_logintype_efun))));

        // Clicks the first TextView inside the first EfunViewTitleWithText and then answers the
        // confirm dialog with its first choice, which logs the user out.
        find(find(centre.getWindow().getDecorView(), EfunViewTitleWithText.class), TextView.class).performClick();
        idle();
        answerDialog(0);
        // Logging out from the centre reports OnInGameLogoutSucc with an empty code and message
        // and closes the panel.
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnInGameLogoutSucc(code:;msg:)"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void aPanelOpenedWithoutExtrasShowsTheUserCentreOfItsNewIntent() throws Exception {
        MainActivity main = launch();
        String uid = loginAsGuest(main)[0];
        setInfos(main);
        main.OpenUserCenter();
        idle();
        Intent centre = shadowOf(main).getNextStartedActivity();
        // A panel started with no extras must take its screen from the intent delivered afterwards
        // through newIntent.
        ActivityController<CocMainActivity> panel = Robolectric.buildActivity(CocMainActivity.class).setup();
        panel.newIntent(centre);
        idle();
        assertTrue(shown() instanceof CocSettingFragment);
        assertTrue(texts(panel.get()).contains(uid));
    }

    @Test
    public void aGuestBindsToAnExistingAccountInTheUserCentre() throws Exception {
        MainActivity main = launch();
        loginAsGuest(main);
        // The stored login type is encrypted; after a guest login it decrypts to MAC, and after
        // binding it decrypts to EFUN.
        assertEquals("MAC", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE")));
        String uid = register("dora", "pw1");

        setInfos(main);
        main.OpenUserCenter();
        idle();
        CocMainActivity centre = panel(main);
        // Submitting an existing account's name and password in the centre binds the guest to it,
        // so lastLogin then reports that account's id.
        submitForm("dora", "pw1");
        waitForFinish(centre);
        assertEquals(uid, lastLogin()[0]);
        assertEquals("EFUN", EfunCipher.decryptEfunData(EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE")));
    }

    @Test
    public void passwordChangeAndReset() throws Exception {
        MainActivity main = launch();
        register("emil", "old1");
        open(main);
        Fragment shown = shown();
        EfunBaseCommon common = EfunManager.init(main).getCommon();
        // Both calls use the fragment on screen, and each server answer is awaited as a toast.
        common.efunChangePwd(shown, "emil", "old1", "new1");
        waitForToast("The password has been changed.");
        common.efunForgetPwd(shown, "emil", "EMIL@mail.kr");
        waitForToast("A password reset mail has been sent to emil@mail.kr.");

        CocMainActivity panel = open(agreed(main));
        select(0);
        // The old password now fails and the new one logs in, which shows the change took effect
        // on the server.
        submitForm("emil", "old1");
        waitForToast("The password is wrong.");
        submitForm("emil", "new1");
        waitForFinish(panel);
        assertEquals(1, heard("OnLoginSuccess").size());
    }

    @Test
    public void aWrongOldPasswordOrEmailShowsTheServersMessage() throws Exception {
        MainActivity main = launch();
        register("finn", "pw1");
        open(main);
        Fragment shown = shown();
        EfunBaseCommon common = EfunManager.init(main).getCommon();
        // A wrong old password and an email that does not match each show the server's own message
        // as a toast.
        common.efunChangePwd(shown, "finn", "nope", "new1");
        waitForToast("The password is wrong.");
        common.efunForgetPwd(shown, "finn", "other@mail.kr");
        waitForToast("The email does not match this account.");
    }
}
