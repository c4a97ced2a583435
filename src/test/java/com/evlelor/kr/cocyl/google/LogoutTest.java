/*
 * Drives the game's logout and account-change calls on a launched MainActivity and checks what
 * they leave behind. It checks the message the Unity side hears, the IS_LOGINOUT flag and the
 * emptied LOGIN_TYPE in Efun.db, and the Facebook id row in the local table. Each test launches
 * through the AppTestBase helpers and logs in by form where a login matters. It then calls Logout
 * or ChangeAccount and runs idle, so that posted work finishes before the asserts.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;

import com.talnora.core.db.EfunDatabase;
import com.talnora.krui.Fragment.login.base.CocFirstFragment;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.db.DBLocalBean;
import com.talnora.krui.db.DbLocalManager;

import org.junit.Test;

public class LogoutTest extends AppTestBase {

    /** The value kept in the local table under the key, as stored (Base64). */
    private static String stored(Activity a, String key) {
        // Rows are found by the Base64 form of the key with DEFAULT flags, so only rows written
        // with the same encoding match; a missing row gives null.
        DBLocalBean bean = new DbLocalManager(a).queryByKey(Base64.encodeToString(key.getBytes(), Base64.DEFAULT));
        return bean == null ? null : bean.getValue();
    }

    @Test
    public void logoutClearsTheLoginAndTheNextLoginShowsTheSelectScreen() throws Exception {
        MainActivity main = launch();
        register("anna", "pw1");
        // with the phone permission a login still stored would log in again at once
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        loginByForm(main, "anna", "pw1");
        assertEquals(1, heard("OnLoginSuccess").size());

        main.Logout();
        // Lets the work posted by Logout run before the stored flags are read.
        idle();
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnLogout()"));
        assertTrue(EfunDatabase.getSimpleBoolean(main, "Efun.db", "IS_LOGINOUT"));
        assertEquals("", EfunDatabase.getSimpleString(main, "Efun.db", "LOGIN_TYPE"));

        // Reopening the login panel after a logout must land on the first screen instead of
        // logging in again from a stored login.
        CocMainActivity panel = open(main);
        assertTrue(shown() instanceof CocFirstFragment);
        assertEquals(1, requests("/login")); // the form's login only: no quick login
        assertFalse(panel.isFinishing());
    }

    @Test
    public void changeAccountClearsTheLoginAndTellsTheGame() throws Exception {
        MainActivity main = launch();
        register("bert", "pw1");
        loginByForm(main, "bert", "pw1");

        main.ChangeAccount();
        idle();
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnInGameLogoutSucc()"));
        // ChangeAccount answers through OnInGameLogoutSucc and must not also fire OnLogout, yet it
        // clears the same stored login state as Logout.
        assertTrue(heard("OnLogout").isEmpty());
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
        // Writing the row by hand means the next ChangeAccount meets an existing row and must take
        // the update path, not the insert path.
        new DbLocalManager(main).updateAge(bean);
        assertEquals(bean.getValue(), stored(main, "efunfbid"));
        main.ChangeAccount();
        idle();
        assertEquals("", stored(main, "efunfbid")); // the row is there: updated
    }
}
