/*
 * Checks push-notification consent and the push entry points of EfunPlatform. SetPushStatus takes
 * effect only after a login: it answers the game with the SET message and shows a toast beginning
 * with the ON or OFF text, and GetPushStatus reads the choice back. The role, group, guild and
 * local-notice calls are checked through their return values and through what they log under
 * EfunFirebase. A first launch turns notices on without a toast, while a stored refusal survives
 * the next launch.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnora.google.localpush.EfunLocalPushEntity;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.os.entrance.EfunPlatform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PushTest extends AppTestBase {

    /**
     * The message the game hears after each accepted push-status change.
     */
    private static final String SET = "AndroidFunctionLinker.OnSetPushStatusSucces()";
    /**
     * The toast texts are matched as a prefix followed by a line break, so whatever the toast
     * shows on later lines is not checked.
     */
    private static final String ON = "광고성 push  수신에 동의 하였습니다.";
    private static final String OFF = "광고성 push 수신을 거부하였습니다.";

    @Test
    public void pushStateIsSetOnlyAfterALoginWithItsToastAndReadsBack() throws Exception {
        MainActivity main = launch();
        main.SetPushStatus("", true);
        idle();
        assertFalse(unityHeard().contains(SET)); // nobody logged in: nothing asked
        assertFalse(main.GetPushStatus());

        // Logging in first is what lets the next SetPushStatus take effect and answer the game.
        CocMainActivity panel = open(agreed(main));
        select(2); // Google: the sign-in stand-in's account
        waitForFinish(panel);
        main.SetPushStatus("", true);
        idle();
        assertTrue(unityHeard().contains(SET));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ON + "\n"));
        assertTrue(main.GetPushStatus());

        ShadowLog.clear();
        main.SetPushStatus("", false);
        idle();
        assertTrue(unityHeard().contains(SET));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(OFF + "\n"));
        assertFalse(main.GetPushStatus());
    }

    @Test
    public void pushExtrasReachThePushServiceAndReadBack() {
        MainActivity main = launch();
        EfunPlatform push = EfunPlatform.getInstance();
        push.efunPushRoleLogin(main, "7", "s1", "r9");
        push.efunPushGroupJoin(main, "7", "a1", "r9", "g3");
        assertTrue(push.efunPushGuildInit(main, "7", "a1", "r9", "u5"));
        assertTrue(push.efunPushGetGuildState(main, "7", "a1", "r9", "u5"));
        push.efunPushSetGuildState(main, "7", "a1", "r9", "u5", false, false, null);
        // The guild state reads true after init and false after the set call with both flags
        // false, so the set call is what changes it.
        assertFalse(push.efunPushGetGuildState(main, "7", "a1", "r9", "u5"));

        EfunLocalPushEntity notice = new EfunLocalPushEntity();
        notice.setKey("daily");
        push.efunLocalNoticeSendMessage(main, notice);
        // The same key is checked after sending and again after removing; the log must show true
        // and then false.
        push.efunLocalNoticeCheckByKey(main, notice);
        push.efunLocalNoticeRemoveByKey(main, notice);
        push.efunLocalNoticeCheckByKey(main, notice);
        // containsAll ignores order and any other log lines, so only the presence of these four
        // entries is checked.
        assertTrue(logs("EfunFirebase").containsAll(List.of("efunLoginRole(7, s1, r9)", "efunGroupJoin(7, a1, r9, g3)",
                "efunLocalNoticeCheckByKey(daily) -> true", "efunLocalNoticeCheckByKey(daily) -> false")));

        push.efunCloseNotice(main, true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(OFF + "\n"));
        assertFalse(push.efunNoticeIsOpen(main));
        push.efunOpenNotice(main, true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ON + "\n"));
        assertTrue(push.efunNoticeIsOpen(main));
        push.efunCloseNotice(main, false);
        // Closing with false shows no toast, which leaves the count at the two toasts shown by the
        // calls passing true.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void startUpSubscribesSilentlyOnlyWhenNeverChosen() {
        MainActivity main = launch();
        // With no stored choice, a fresh launch leaves notices open yet shows no toast.
        assertTrue(EfunPlatform.getInstance().efunNoticeIsOpen(main));
        assertEquals(0, ShadowToast.shownToastCount());

        EfunPlatform.getInstance().efunCloseNotice(main, false);
        Robolectric.buildActivity(MainActivity.class).setup(); // the next start keeps the refusal
        assertFalse(EfunPlatform.getInstance().efunNoticeIsOpen(main));
    }
}
