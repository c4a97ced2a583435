/*
 * Follows the game's start. FrontActivity's popup must be confirmed before MainActivity is
 * started, and MainActivity then shows a fresh permission popup over its UnityPlayer content.
 * Init() reports the channel to the game.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.talnora.permission.popup.view.PermissionPopupView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppTestBase {

    @Test
    public void popupConfirmStartsTheGameWhichShowsThePopupAgain() {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Nothing is started until the popup is confirmed.
        assertEquals(null, shadowOf(front).getNextStartedActivity());

        confirmPopup(popup);
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the very intent that FrontActivity started, as Android would
        // build it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second dialog, not the confirmed one, is showing and holds a PermissionPopupView.
        assertTrue(again != popup && again.isShowing());
        assertNotNull(find(again.getWindow().getDecorView(), PermissionPopupView.class));
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void initTellsTheGameTheChannel() {
        MainActivity main = launch();
        main.Init();
        idle();
        // 3 is the channel, the same value that GetPid() returns from the manifest metadata.
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnInitSuccess(3)"));
    }
}
