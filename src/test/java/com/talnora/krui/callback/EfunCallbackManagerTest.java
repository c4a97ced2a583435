/*
 * Checks where EfunCallbackManager.getUser gets its user: the one held in memory if there is one,
 * else one rebuilt from the Efun.db preferences, else null.
 */
package com.talnora.krui.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.talnora.platform.login.comm.bean.LoginParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EfunCallbackManagerTest {

    @Test
    public void theUserInMemoryWinsAndTheStoredOneStandsInWhenNoneIsHeld() {
        Context ctx = RuntimeEnvironment.getApplication();
        LoginParameters user = new LoginParameters();
        user.setUserId(42L);
        user.setSign("s1");
        user.setTimestamp(7L);
        EfunCallbackManager.setUser(ctx, user);
        // A different stored id, 43, shows which source answered: the held user with id 42 comes
        // back as the same object.
        ctx.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).edit().putLong("efunUserId", 43L).commit();
        assertSame(user, EfunCallbackManager.getUser(ctx));

        EfunCallbackManager.setPlatformId("p");
        EfunCallbackManager.setUser(ctx, null); // memory cleared, the stored user stays
        // The rebuilt user takes the stored id 43, plus the sign and timestamp saved by the
        // earlier setUser. Clearing the user also drops the platform id.
        LoginParameters stored = EfunCallbackManager.getUser(ctx);
        assertNotSame(user, stored);
        assertEquals(43L, (long) stored.getUserId());
        assertEquals("s1", stored.getSign());
        assertEquals(7L, (long) stored.getTimestamp());
        assertNull(EfunCallbackManager.getPlatformId());

        ctx.getSharedPreferences("Efun.db", Context.MODE_PRIVATE).edit().putLong("efunUserId", 0L).commit();
        // A stored id of 0 counts as no user.
        assertNull(EfunCallbackManager.getUser(ctx));
        EfunCallbackManager.setUser(ctx, user);
        EfunCallbackManager.cleanUserStom(ctx);
        // cleanUserStom clears both the held user and the stored one.
        assertNull(EfunCallbackManager.getUser(ctx));
    }
}
