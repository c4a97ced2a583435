/*
 * Drives MainActivity through pause, resume, a new intent, stop and destroy, and through activity
 * results, then checks the lines that trackers, push handling and Facebook write to the log.
 * start() keeps the ActivityController that launch() does not return and then clears the log, so
 * only lines from each test's own steps are examined. tagged() collects those lines by tag for
 * matching.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.callback.EfunInstagramCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class LifecycleTest extends AppTestBase {

    /** As launch(), keeping the controller that drives MainActivity's lifecycle. */
    private static ActivityController<MainActivity> start() {
        // The same steps as launch(): confirm FrontActivity's popup, then build MainActivity from
        // the intent it started.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        confirmPopup(ShadowDialog.getLatestDialog());
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(front).getNextStartedActivity()).setup();
        // Idles first so the launch writes its own log lines, then clears them so they cannot
        // satisfy later assertions.
        idle();
        ShadowLog.clear();
        return main;
    }

    /**
     * Gathers messages as "tag: message", with every line of one tag before the next tag's lines.
     */
    private static List<String> tagged(String... tags) {
        List<String> out = new ArrayList<String>();
        for (String tag : tags) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                out.add(tag + ": " + item.msg);
            }
        }
        return out;
    }

    @Test
    public void resumePauseNewIntentAndDestroyReachTrackersPushAndFacebook() {
        ActivityController<MainActivity> main = start();
        main.pause().resume();
        // A deep link with a push extra; the referrer and the extras' keys are expected in the
        // trackers' and push handling's lines.
        main.newIntent(new Intent().setData(Uri.parse("cocyl://ref/a")).putExtra("push", "p1"));
        main.pause().stop().destroy();
        List<String> heard = tagged("EfunAds", "EfunFirebase", "Facebook");
        for (String expected : new String[] {"EfunAds: igaw session end: MainActivity", "EfunAds: adjust session paused",
                "EfunAds: igaw session start: MainActivity", "EfunAds: adjust session resumed",
                "EfunAds: igaw referrer: cocyl://ref/a", "EfunFirebase: onNewIntent, extras: [push]",
                "Facebook: onDestroy(MainActivity)"}) {
            // Only presence is checked, not order, because tagged() groups the lines by tag.
            assertTrue(expected + " in " + heard, heard.contains(expected));
        }
    }

    @Test
    public void instagramRequestCodeGoesToTheShareCallbackOthersToFacebook() {
        MainActivity main = start().get();
        final List<String> shares = new ArrayList<String>();
        // Registers a share callback that notes each success or error.
        EfunCallbackManager.getInstands().setInstagram(new EfunInstagramCallback() {
            @Override
            public void efunShareSuccess(Bundle bundle) {
                shares.add("success");
            }

            @Override
            public void efunShareError(Bundle bundle) {
                shares.add("error");
            }
        });
        // With this request code the result goes to the share callback alone, as a success, and
        // Facebook logs nothing.
        result(main, 0xE65);
        assertEquals("[success]", shares.toString());
        assertEquals("[]", tagged("Facebook").toString());

        // Any other code, here 64206, goes to Facebook, which logs it with the result -1, the
        // value of RESULT_OK; the share callback is not called again.
        result(main, 64206);
        assertEquals("[success]", shares.toString());
        assertEquals("[Facebook: onActivityResult(64206, -1): no Facebook screen is open here]", tagged("Facebook").toString());
    }

    /** Android hands MainActivity the result of an activity it started for requestCode. */
    private static void result(MainActivity main, int requestCode) {
        // receiveResult looks up the request code recorded for this intent, so
        // startActivityForResult must come first; the result carries no data.
        Intent share = new Intent(Intent.ACTION_SEND);
        main.startActivityForResult(share, requestCode);
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        idle();
    }
}
