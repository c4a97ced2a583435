/*
 * Exercises MainActivity's device helpers under Robolectric: the downloader calls and progress,
 * clipboard, battery, ringer, phone id, memory, manifest metadata, restart, and the volume keys
 * that even out the music and voice-call streams. Each test begins in start(), which clears
 * statics kept by SgtTools and LebianSdk and then launches the game, so download and helper state
 * from one test does not carry into the next. The MemoryReporting shadow supplies the memory
 * report. The volumes helpers set the two streams and read them back as "music/call" strings for
 * the assertions.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.caltefen.tools.SgtTools;
import com.galtenor.lebian.LebianSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@Config(shadows = DeviceTest.MemoryReporting.class)
public class DeviceTest extends AppTestBase {

    /** The device's memory report for a process (Robolectric's activity manager has none). */
    @Implements(ActivityManager.class)
    public static class MemoryReporting extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One report is returned whatever pids are asked for; its three private-dirty figures
            // add up to 1000 + 200 + 34 = 1234, the value the helpers test expects.
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPrivateDirty = 1000;
            info.nativePrivateDirty = 200;
            info.otherPrivateDirty = 34;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private MainActivity main;
    private AudioManager audio;

    /** A fresh process (the helpers' and downloader's statics outlive a Robolectric test), then the game. */
    @Before
    public void start() {
        // Clears the field by reflection so that an SgtTools instance cached by an earlier test is
        // not reused.
        ReflectionHelpers.setStaticField(SgtTools.class, "sgtTools", null);
        // The downloader starts each test unfinished and with downloading open, the state the
        // download test asserts from.
        ReflectionHelpers.setStaticField(LebianSdk.class, "downloadFinished", false);
        ReflectionHelpers.setStaticField(LebianSdk.class, "downloadOpen", true);
        main = launch();
        // The audio manager is the launched activity's own, so the volumes set here are the ones
        // the game reads.
        audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Sets music (of 15) and voice call (of 7). */
    private void volumes(int music, int call) {
        // Flag 0 sets a level without showing UI or playing a sound; the ratio examples in the
        // tests assume ranges of 15 for music and 7 for the call.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, music, 0);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, call, 0);
    }

    private String volumes() {
        // For example "6/3" means music at 6 and voice call at 3.
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    @Test
    public void downloadCallsReachTheDownloaderAndProgressIsMinusOneUntilReported() {
        // -1 means that no progress has been reported yet.
        assertEquals(-1, main.getDownloadProgress());
        main.QueryUpdate("1.0.2");
        // With downloading closed, the fill request reports nothing, so progress stays at -1 and
        // the download is not finished.
        main.closeDownload();
        main.DownloadFillRes();
        idle();
        // The downloader logs each query with its answer under the tag Lebian; the first entry
        // shows the version passed through and the answer 0.
        assertEquals("queryUpdate(1.0.2) -> 0", logs("Lebian").get(0));
        assertEquals(-1, main.getDownloadProgress());
        assertFalse(main.isDownloadFinished());

        // Opening the download lets the pending fill complete, bringing progress to 100.
        main.openDownload();
        idle();
        assertEquals(100, main.getDownloadProgress());
        assertTrue(main.isDownloadFinished());
    }

    @Test
    public void deviceHelpersGiveTheDevicesValues() throws Exception {
        main.SetTextToClipboard("쿠폰 A1");
        assertEquals("쿠폰 A1", main.GetClipboardText());

        // Level 3 of scale 7 is 3/7 = 0.428…, returned as "42", so the percentage is truncated,
        // not rounded.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 7));
        assertEquals("42", main.MonitorBatteryState());
        // A zero scale cannot be divided by, so the helper returns its error text instead of a
        // number.
        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 3).putExtra("scale", 0));
        assertEquals("获取不到电池信息!", main.MonitorBatteryState());

        // The emulated ringer starts in normal mode; vibrate and silent both count as not normal.
        assertTrue(main.GetCurrRingerNormal());
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertFalse(main.GetCurrRingerNormal());
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertFalse(main.GetCurrRingerNormal());

        // The IMEI is the telephony manager's device id, set here through its shadow.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", main.getIMEI());
        // 1234 is the sum of the private-dirty figures that MemoryReporting supplies.
        assertEquals(1234, main.getRunningAppProcessInfo());
        // "3" and "1001" come from the app's manifest metadata, as the metadata test shows by
        // changing them.
        assertEquals("3", main.GetPid());
        assertEquals("1001", main.GetGid());

        // The restart kills the process; the kill is awaited rather than checked at once, then the
        // activity must be finishing.
        main.restartApplication();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowProcess.wasKilled(android.os.Process.myPid());
            }
        });
        assertTrue(main.isFinishing());
        // The next activity started is FrontActivity, so the game comes back through its entry
        // screen.
        assertEquals(FrontActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void metaDataReadsMinusOneWhenNegativeAndZeroWhenMissingOrNotANumber() {
        // Edits the package's metadata bundle in place, so each GetGid() and GetPid() call below
        // reads the changed value.
        android.os.Bundle meta = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).applicationInfo.metaData;
        // A negative gid reads as "-1", not as its value -5.
        meta.putInt("gid", -5);
        assertEquals("-1", main.GetGid());
        // The same key as a string reads as "0", even though the text is numeric.
        meta.putString("gid", "1001");
        assertEquals("0", main.GetGid());
        // Without channel_subtype, which GetPid() reads, the answer is "0".
        meta.remove("channel_subtype");
        assertEquals("0", main.GetPid());
    }

    @Test
    public void volumeKeysEvenTheStreamsTellTheGameAndReachThePlayer() {
        // Music at 5 of 15 is 33%; the voice call at 3 of 7 is 42%.
        volumes(5, 3);
        final List<Integer> playerKeys = new ArrayList<Integer>();
        // The listener notes each key code the UnityPlayer view receives and returns false, so it
        // does not consume the key.
        find(main.getWindow().getDecorView(), UnityPlayer.class).setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int code, KeyEvent event) {
                playerKeys.add(code);
                return false;
            }
        });

        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        // Up raises the lower stream to the other's ratio: 3/7 of 15 is 6.43, truncated to 6,
        // while the call stays at 3.
        assertEquals("6/3", volumes()); // music raised to the call's ratio
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnClickVolumeUp()"));

        volumes(5, 3);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        // Down lowers the higher stream to the other's ratio: 5/15 of 7 is 2.33, truncated to 2.
        assertEquals("5/2", volumes()); // call lowered to the music's ratio
        assertTrue(unityHeard().contains("AndroidFunctionLinker.OnClickVolumeDown()"));
        // Both keys still reach the player view, in the order they were pressed.
        assertEquals(List.of(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN), playerKeys);
    }

    @Test
    public void volumeEveningAndMixVolumeFollowTheLowerRatio() {
        volumes(5, 3);
        SgtTools tools = SgtTools.getInstance();
        // The mix volume is the lower of the two percentages: 5/15 = 33% against 3/7 = 42%, which
        // gives 33.
        assertEquals(33, main.GetCurrMixVolume()); // music 5/15 below call 3/7
        // The evening is called directly on SgtTools here, without any key event.
        tools.AsyncVolumeDown();
        assertEquals("5/2", volumes()); // one pass moves only the higher one
        volumes(12, 3);
        // 12/15 = 80% against 3/7 = 42.8%, truncated to 42.
        assertEquals(42, main.GetCurrMixVolume()); // call below music
        // Up raises the call to the music's ratio: 12/15 of 7 is 5.6, truncated to 5.
        tools.AsyncVolumeUp();
        assertEquals("12/5", volumes());
        volumes(12, 3);
        // Down lowers the music to the call's ratio: 3/7 of 15 is 6.43, truncated to 6.
        tools.AsyncVolumeDown();
        assertEquals("6/3", volumes());
        volumes(15, 7);
        tools.AsyncVolumeUp();
        tools.AsyncVolumeDown();
        assertEquals("15/7", volumes()); // even already: untouched
        // With both streams at their maximum, the mix volume is 100.
        assertEquals(100, main.GetCurrMixVolume());
    }
}
