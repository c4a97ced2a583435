/*
 * Checks the purchase path. The game's Pay call starts BillingActivity with the order in its
 * extras. The store's answer, handed to EfunWalletService's listeners, becomes a Unity callback
 * and, when a user is stored and the price is usable, purchase events for the ad trackers. The pay
 * helper asserts that the billing screen started and returns its intent. The paid helper builds a
 * bean that always reports success at a given price, clears the log and notifies the listeners.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.talnora.googlepay.bean.EfunWalletBean;
import com.talnora.googlepay.callback.EfunWalletService;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.os.google.BillingActivity;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends AppTestBase {

    /** The game buys sku.gem100 for order o-1; the billing screen this starts. */
    private static Intent pay(MainActivity main) {
        // The order extras show u42 as userId, o-1 as remark, r7 as both creditId and roleId, 35
        // as level and sku.gem100 as skuPayId; serverCode comes from SetServerInfo instead.
        main.Pay("u42", "o-1", "Gems", "KRW", "ext", "r7", "Hero", 35, 1000, 1, "sku.gem100");
        idle();
        Intent billing = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        return billing;
    }

    /** The store's paid answer at this price, handed to the waiting listeners as BillingActivity does. */
    private static void paid(final String price) {
        EfunWalletBean bean = new EfunWalletBean() {
            @Override
            public boolean isPurchaseSuccess() {
                return true;
            }

            @Override
            public String getSkuPrice() {
                return price;
            }
        };
        // Clearing first leaves the EfunAds log holding only what this answer produced, which the
        // exact-match asserts rely on.
        ShadowLog.clear();
        EfunWalletService.getInstance().notifyWallet(bean);
        idle();
    }

    @Test
    public void payStartsBillingWithTheOrderAndTheUnpaidAnswerFails() {
        MainActivity main = launch();
        main.SetServerInfo("s1", "Server One");
        idle();
        Intent billing = pay(main);
        Bundle order = billing.getExtras();
        // Joined into one string so that a mismatch shows every field at once; s1 comes from the
        // earlier SetServerInfo, and paystore is google.
        assertEquals("u42 r7 s1 o-1 r7 35 sku.gem100 google", order.getString("userId") + " " + order.getString("creditId")
                + " " + order.getString("serverCode") + " " + order.getString("remark") + " " + order.getString("roleId")
                + " " + order.getString("level") + " " + order.getString("skuPayId") + " " + order.getString("paystore"));
        // Started with no store answer, BillingActivity finishes during setup, and the game hears
        // OnPayBackFailed with an empty code and message.
        assertTrue(Robolectric.buildActivity(BillingActivity.class, billing).setup().get().isFinishing());
        assertEquals("[AndroidFunctionLinker.OnPayBackFailed(code:;msg:)]", unityHeard().toString());
    }

    @Test
    public void paidAnswerSucceedsAndIsReportedAtPriceTimes11OnlyForAStoredUserAndAGoodPrice() {
        MainActivity main = launch();
        String success = "[AndroidFunctionLinker.OnPayBackSuccess(Successfully initiated recharge)]";
        pay(main);
        paid("1000");
        assertEquals(success, unityHeard().toString());
        // With no stored user, the game is told of success but nothing reaches the ad trackers.
        assertEquals("[]", logs("EfunAds").toString());

        LoginParameters user = new LoginParameters();
        user.setUserId(42L);
        user.setSign("s");
        user.setTimestamp(1L);
        EfunCallbackManager.setUser(main, user);
        pay(main);
        paid("1000");
        assertEquals(success, unityHeard().toString());
        // The amount is built from the same double expression, so the expected text matches
        // however Java prints that product.
        assertEquals("[fb purchase: 42 " + 1000 * 1.1 + ", adjust revenue: finish_purchase " + 1000 * 1.1 + "]",
                logs("EfunAds").toString());

        pay(main);
        paid("free");
        assertEquals(success, unityHeard().toString());
        // A price like "free" still counts as success for the game but sends no purchase event.
        assertFalse(logs("EfunAds").toString().contains("purchase"));
    }
}
