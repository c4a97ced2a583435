/*
 * Each test calls a game or platform entry point on a launched MainActivity and runs idle. It then
 * inspects what Robolectric recorded: started activities, the latest dialog or toast, or lines
 * logged under a tag. Switch answers come from the test server, whose settings each test changes
 * as it needs. The logged helper lets asynchronous server answers be awaited by polling for a log
 * line.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.talnora.krappcomment.callback.OnAppCommentCallback;
import com.talnora.krui.callback.EfunInstagramCallback;
import com.talnora.krui.inter.EfunManager;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.os.listener.EfunCocShareListener;
import com.talnora.permission.popup.view.PermissionPopupView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Customer service, community, rating, ad wall, permission popup, shares. */
public class ServicesTest extends AppTestBase {

    /**
     * Matches by prefix, so a log line may carry more text after the expected start; a tag with no
     * lines gives false.
     */
    private static boolean logged(String tag, String message) {
        for (String item : logs(tag)) {
            if (item.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serviceOpensThePageWithTheRoleAndTheUserIfAny() throws Exception {
        MainActivity main = launch();
        // The address ends at userId= so that the expected URL can be completed with the user's
        // id, or with nothing before a login.
        String page = "CocWebViewActivity http://localhost:18765/service.html?gameCode=cocyl&language=ko_KR"
                + "&roleId=r1&roleName=Hero&serverCode=s9&userId=";
        main.OpenService("r1", "Hero", "s9", "3");
        // Before any login the userId parameter is empty and is directly followed by vipLel.
        assertEquals(page + "&vipLel=3", loaded(main));
        // The first element of the returned array is the new guest's id, and the page must carry
        // it after the login.
        String uid = loginAsGuest(main)[0];
        main.OpenService("r1", "Hero", "s9", "3");
        assertEquals(page + uid + "&vipLel=3", loaded(main));
        // the switch answers artificial "true", audited "false"
        main.OpenService("r1", "Hero", "s9", "3");
        // The default of true makes a missing extra fail the check as well as a wrong value.
        assertFalse(started(main).getBooleanExtra("audited", true));
    }

    @Test
    public void switchNotConfiguredOpensNoPageAndAGoodAnswerIsKept() throws Exception {
        MainActivity main = launch();
        loginAsGuest(main);
        // With both switches set to false, neither the service page nor the phone binding may
        // start anything.
        server.configureSwitch("service", false);
        server.configureSwitch("application", false);
        main.OpenService("r1", "Hero", "s9", "3");
        EfunManager.init(main).efunStartBindPhoneNumberActivityWebView(main, "s9", "r1");
        // Polls until both requests have logged their 1001 answers, so the check on started
        // activities runs only after both have been handled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return logged("efun", "switch service,cafe,social : 1001") && logged("efun", "绑定手机:1001");
            }
        });
        assertNull(shadowOf(main).getNextStartedActivity());

        server.configureSwitch("service", true);
        main.OpenService("r1", "Hero", "s9", "3");
        started(main);
        // Once the switch has answered true, a later false answer still opens the page, because
        // the good answer is kept.
        server.configureSwitch("service", false);
        main.OpenService("r1", "Hero", "s9", "3");
        started(main);
    }

    @Test
    public void communitySetsUpTheCafeAndOpensItsHome() {
        MainActivity main = launch();
        main.OpenCommunity("Hero");
        idle();
        // An exact match, so the cafe must be initialised and the user synced, in this order,
        // before startHome, with the same cafe id and the name passed to OpenCommunity.
        assertEquals("[init(clientId=cocylCafeClient, clientSecret=cocylCafeSecret, cafeId=28756), syncGameUserId(Hero), "
                + "setUseVideoRecord(true), setOnRecordFinishListener(true), setOnWidgetScreenshotClickListener(true), "
                + "startHome() cafeId=28756 gameUserId=Hero]", logs("Glink").toString());
    }

    @Test
    public void ratingRateOpensTheStoreAndReportsTrueLaterReportsFalse() {
        MainActivity main = launch();
        main.OpenGrade();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        final List<Boolean> closed = new ArrayList<Boolean>();
        OnAppCommentCallback callback = new OnAppCommentCallback() {
            public void onClose(boolean isRated) {
                closed.add(isRated);
            }
        };
        // Each pass opens a fresh dialog with the callback; the positive button reports true and
        // the negative button reports false.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            EfunPlatform.getInstance().efunGradeWindow(main, callback);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals("[true, false]", closed.toString());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.evlelor.kr.cocyl.google", store.getAction() + " " + store.getDataString());
        // Only the rate choice starts an activity: the store page for this app's package.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adWallNoticeAndTnkWallShowTheirSettings() {
        MainActivity main = launch();
        main.OpenAdsWall();
        idle();
        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        // The ad wall dialog has a title and a TextView as its custom view.
        assertEquals("ADVERTISE_WALL 오늘은 그만보기", shadowOf(wall).getTitle() + " " + ((TextView) shadowOf(wall).getView()).getText());
        main.OpenEfunAdsSystem();
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The notice opens as a second dialog while the wall stays showing.
        assertTrue(notice != wall && notice.isShowing() && wall.isShowing());
        assertEquals("SYSTEM_NOTICE", shadowOf(notice).getTitle());
        assertNull(shadowOf(notice).getView());
        // The user id, area and token passed here reach the log together with the configured app
        // id.
        EfunPlatform.getInstance().efunTNKWall(main, null, "tok", "s9", "u1");
        assertTrue(logged("EfunAds", "tnk ads wall: appId=cocyltnk userId=u1 areaId=s9 token=tok"));
    }

    @Test
    public void permissionPopupShows() {
        MainActivity main = launch();
        // Kept so the check can prove that a new dialog appeared rather than an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        main.OpenPermissionDialog();
        idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != before && popup.isShowing());
        assertNotNull(find(popup.getWindow().getDecorView(), PermissionPopupView.class));
    }

    @Test
    public void instagramAndFacebookSharesAnswerAsTheCodeSays() throws Exception {
        MainActivity main = launch();
        final List<String> heard = new ArrayList<String>();
        EfunInstagramCallback instagram = new EfunInstagramCallback() {
            public void efunShareSuccess(Bundle bundle) {
                heard.add("success");
            }

            public void efunShareError(Bundle bundle) {
                heard.add(bundle.getString("errorMsg"));
            }
        };
        File image = new File(main.getFilesDir(), "shot.png");
        // Known bytes let the shared content be compared byte for byte later.
        Files.write(image.toPath(), new byte[]{7, 8});
        // This first share fails because no Instagram package is installed yet; after installing
        // one, an empty path fails with the image-not-found message.
        EfunPlatform.getInstance().efunInstagramShare(main, image.getPath(), instagram);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.instagram.android";
        shadowOf(main.getPackageManager()).installPackage(app);
        EfunPlatform.getInstance().efunInstagramShare(main, "", instagram);
        // The second message begins with a space, and the expected text keeps it.
        assertEquals("[Instagram 앱을 설치 후 다시 시도해 주세요.,  공유하실 이미지를 찾을 수 없습니다.]", heard.toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        EfunPlatform.getInstance().efunInstagramShare(main, image.getPath(), instagram);
        IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        // A SEND intent aimed at the Instagram package with an image type, under request code
        // 3685, which is the code the result must come back with.
        assertEquals("android.intent.action.SEND com.instagram.android image/* 3685",
                share.intent.getAction() + " " + share.intent.getPackage() + " " + share.intent.getType() + " " + share.requestCode);
        // Instagram reads the image through a content Uri (a file Uri may not leave the app)
        Uri stream = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertArrayEquals(new byte[]{7, 8}, main.getContentResolver().openInputStream(stream).readAllBytes());
        // RESULT_OK for the share's request reports success to the callback.
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("success", heard.get(2));
        // a cancelled share, and a result with no share behind it, report nothing
        EfunPlatform.getInstance().efunInstagramShare(main, image.getPath(), instagram);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        EfunPlatform.getInstance().onActivityResult(main, 3685, Activity.RESULT_OK, null);
        // Still three entries: neither the cancelled share nor the unrequested result added one.
        assertEquals(3, heard.size());

        final List<Boolean> facebook = new ArrayList<Boolean>();
        EfunCocShareListener shared = new EfunCocShareListener() {
            public void onResult(boolean isSuccess) {
                facebook.add(isSuccess);
            }
        };
        // One share gets a bitmap and the other a content Uri string; the listener must hear
        // success from both.
        EfunPlatform.getInstance().efunFbShare(main, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), null, shared);
        EfunPlatform.getInstance().efunFbShare(main, null, stream.toString(), shared);
        assertEquals("[true, true]", facebook.toString());
    }
}
