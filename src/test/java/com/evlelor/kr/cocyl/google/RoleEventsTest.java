/*
 * Checks how SetRoleInfo turns role events into tracker events, read back from the EfunAds log.
 * Each event produces three entries: an adjust event, an Efun s2s event carrying the user id and
 * level, and an fb event. The role helper clears the log, sends fixed role data with a chosen
 * level, speak level and type, then runs idle, so each check sees only that call's output. The
 * last test makes an ad utility look unconfigured by pointing its keyName field, through
 * reflection, at a resource name that does not exist.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.os.ads.AdsAdjustUtil;
import com.talnora.os.ads.AdsBaseUtil;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class RoleEventsTest extends AppTestBase {

    private static void role(MainActivity main, String slevel, String speaklevel, int type) {
        ShadowLog.clear();
        // Only the level, the speak level and the type vary between calls; every other argument is
        // fixed.
        main.SetRoleInfo(1, "r1", "Hero", slevel, "100", "guild", "2", "0", "0", speaklevel, type);
        idle();
    }

    @Test
    public void upgradeReachesEveryTrackerAtTheRoleLevel() {
        MainActivity main = launch();
        role(main, "35", "0", 3);
        assertTrue(logs("EfunAds").contains("adjust event: upgradeRole_l35"));
        // With no stored user, the s2s event carries userId=null.
        assertTrue(logs("EfunAds").contains("efun s2s event: upgradeRole userId=null level=35"));
        assertTrue(logs("EfunAds").contains("fb event: upgradeRole"));
    }

    @Test
    public void eachTypeItsEventSpeaklevelWhenPositiveStoredUserToS2S() {
        MainActivity main = launch();
        // Indexed by type; the null slots are types the loop does not cover, and type 3 is checked
        // on its own because its adjust name carries a level suffix.
        String[] names = {null, "createdRole", "loginrole", null, "logoutrole", null, null, "finishguide", "resource_d_c",
                "login_success"};
        for (int type : new int[] {1, 2, 4, 7, 8, 9}) {
            // A speak level of -1 is not positive, so the events keep the role level 35.
            role(main, "35", "-1", type);
            assertEquals("type " + type, "[adjust event: " + names[type] + ", efun s2s event: " + names[type]
                    + " userId=null level=35, fb event: " + names[type] + "]", logs("EfunAds").toString());
        }
        LoginParameters user = new LoginParameters();
        user.setUserId(42L);
        user.setSign("s");
        user.setTimestamp(1L);
        EfunCallbackManager.setUser(main, user);
        // A positive speak level of 7 replaces the role level in both the adjust suffix and the
        // s2s event, which now also carries the stored user id 42.
        role(main, "35", "7", 3);
        assertTrue(logs("EfunAds").contains("adjust event: upgradeRole_l7"));
        assertTrue(logs("EfunAds").contains("efun s2s event: upgradeRole userId=42 level=7"));
    }

    @Test
    public void anAdUtilityWhoseKeyIsEmptyReportsNothing() throws Exception {
        Activity main = launch();
        ShadowLog.clear();
        AdsAdjustUtil adjust = withKey(new AdsAdjustUtil(), "noSuchKey");
        // With keyName naming no resource, allowOpen is false and every later call leaves the log
        // empty, while a fresh utility still allows opening.
        assertFalse(adjust.allowOpen(main));
        adjust.efunEventBase(main, "upgradeRole", "5");
        adjust.efunPurchase(main, "11.0");
        adjust.onResume(main);
        adjust.onPause(main);
        assertEquals("[]", logs("EfunAds").toString());
        assertTrue(new AdsAdjustUtil().allowOpen(main));
    }

    /** The utility as if its key resource were empty: its key name points at no resource. */
    private static <T extends AdsBaseUtil> T withKey(T util, String keyName) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so keyName must be declared on
        // that exact class rather than inherited.
        Field field = util.getClass().getDeclaredField("keyName");
        // Lets the write succeed even if the field is private.
        field.setAccessible(true);
        field.set(util, keyName);
        return util;
    }
}
