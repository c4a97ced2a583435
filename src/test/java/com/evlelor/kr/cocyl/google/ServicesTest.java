package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnora.core.db.EfunDatabase;
import com.talnora.krui.Fragment.login.base.CocMainActivity;
import com.talnora.krui.callback.EfunInstagramCallback;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.view.CocLoginSelectView;
import com.talnora.krui.view.EfunWebViewTitleAndButtom;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.permission.popup.view.PermissionPopupView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Customer service, community, rating, ad wall, permission popup, shares (jobs 17, 18, 20, 21, 22, 28). */
public class ServicesTest extends AppTestBase {

    /** Login() as a guest: uid, message, sign, timestamp of what the game heard. */
    static String[] login(MainActivity main) throws Exception {
        EfunDatabase.saveSimpleInfo(main, "Efun.db", "PROXY_READ", true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(main).clearNextStartedActivities();
        main.Login();
        idle();
        CocMainActivity panel = Robolectric.buildActivity(CocMainActivity.class, started(main)).setup().get();
        ViewGroup choices = (ViewGroup) ((ViewGroup) find(panel.getWindow().getDecorView(), CocLoginSelectView.class).getChildAt(0)).getChildAt(0);
        choices.getChildAt(choices.getChildCount() - 1).performClick();
        // the guest dialog: title image, message, then the buttons
        ViewGroup guest = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ImageView.class).getParent();
        ((ViewGroup) guest.getChildAt(2)).getChildAt(0).performClick();
        waitFor(() -> unityHeard().toString().contains("OnLoginSuccess"));
        shadowOf(main).clearNextStartedActivities();
        String heard = unityHeard().get(0);
        return heard.substring(heard.indexOf('(') + 1).split(":");
    }

    static Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The page started from an activity: its class and the URL its web view loads. */
    static String loaded(Activity from) throws Exception {
        Intent page = started(from);
        Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(page.getComponent().getClassName()), page).setup().get();
        assertNotNull(find(a.getWindow().getDecorView(), EfunWebViewTitleAndButtom.class));
        return a.getClass().getSimpleName() + " " + shadowOf(find(a.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    @Test
    public void serviceOpensThePageWithTheRoleAndTheUserAfterALogin() throws Exception {
        MainActivity main = launch();
        String uid = login(main)[0];
        main.OpenService("r1", "Hero", "s9", "3");
        assertEquals("CocWebViewActivity http://localhost:18765/service.html?gameCode=cocyl&language=ko_KR"
                + "&roleId=r1&roleName=Hero&serverCode=s9&userId=" + uid + "&vipLel=3", loaded(main));
    }

    @Test
    public void switchNotConfiguredOpensNoPageAndAGoodAnswerIsKept() throws Exception {
        MainActivity main = launch();
        login(main);
        server.configureSwitch("service", false);
        server.configureSwitch("application", false);
        main.OpenService("r1", "Hero", "s9", "3");
        EfunManager.init(main).efunStartBindPhoneNumberActivityWebView(main, "s9", "r1");
        waitFor(() -> logged("efun", "switch service,cafe,social : 1001") && logged("efun", "绑定手机:1001"));
        assertNull(shadowOf(main).getNextStartedActivity());

        server.configureSwitch("service", true);
        main.OpenService("r1", "Hero", "s9", "3");
        started(main);
        server.configureSwitch("service", false);
        main.OpenService("r1", "Hero", "s9", "3");
        started(main);
    }

    @Test
    public void communitySetsUpTheCafeAndOpensItsHome() {
        MainActivity main = launch();
        main.OpenCommunity("Hero");
        idle();
        List<String> glink = new ArrayList<String>();
        ShadowLog.getLogsForTag("Glink").forEach(item -> glink.add(item.msg));
        assertEquals("[init(clientId=cocylCafeClient, clientSecret=cocylCafeSecret, cafeId=28756), syncGameUserId(Hero), "
                + "setUseVideoRecord(true), setOnRecordFinishListener(true), setOnWidgetScreenshotClickListener(true), "
                + "startHome() cafeId=28756 gameUserId=Hero]", glink.toString());
    }

    @Test
    public void ratingRateOpensTheStoreAndReportsTrueLaterReportsFalse() {
        MainActivity main = launch();
        main.OpenGrade();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(main).clearNextStartedActivities();
        List<Boolean> closed = new ArrayList<Boolean>();
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            EfunPlatform.getInstance().efunGradeWindow(main, closed::add);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        assertEquals("[true, false]", closed.toString());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.evlelor.kr.cocyl.google", store.getAction() + " " + store.getDataString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adWallNoticeAndTnkWallShowTheirSettings() {
        MainActivity main = launch();
        main.OpenAdsWall();
        idle();
        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ADVERTISE_WALL 오늘은 그만보기", shadowOf(wall).getTitle() + " " + ((TextView) shadowOf(wall).getView()).getText());
        main.OpenEfunAdsSystem();
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice != wall && notice.isShowing() && wall.isShowing());
        assertEquals("SYSTEM_NOTICE", shadowOf(notice).getTitle());
        assertNull(shadowOf(notice).getView());
        EfunPlatform.getInstance().efunTNKWall(main, null, "tok", "s9", "u1");
        assertTrue(logged("EfunAds", "tnk ads wall: appId=cocyltnk userId=u1 areaId=s9 token=tok"));
    }

    @Test
    public void permissionPopupShows() {
        MainActivity main = launch();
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
        shadowOf(main).clearNextStartedActivities();
        List<String> heard = new ArrayList<String>();
        EfunInstagramCallback instagram = new EfunInstagramCallback() {
            public void efunShareSuccess(Bundle bundle) {
                heard.add("success");
            }

            public void efunShareError(Bundle bundle) {
                heard.add(bundle.getString("errorMsg"));
            }
        };
        File image = new File(main.getFilesDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{7, 8});
        EfunPlatform.getInstance().efunInstagramShare(main, image.getPath(), instagram);
        PackageInfo app = new PackageInfo();
        app.packageName = "com.instagram.android";
        shadowOf(main.getPackageManager()).installPackage(app);
        EfunPlatform.getInstance().efunInstagramShare(main, "", instagram);
        assertEquals("[Instagram 앱을 설치 후 다시 시도해 주세요.,  공유하실 이미지를 찾을 수 없습니다.]", heard.toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        EfunPlatform.getInstance().efunInstagramShare(main, image.getPath(), instagram);
        IntentForResult share = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.intent.action.SEND com.instagram.android image/* 3685",
                share.intent.getAction() + " " + share.intent.getPackage() + " " + share.intent.getType() + " " + share.requestCode);
        // Instagram reads the image through a content Uri (a file Uri may not leave the app)
        Uri stream = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertArrayEquals(new byte[]{7, 8}, main.getContentResolver().openInputStream(stream).readAllBytes());
        shadowOf(main).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("success", heard.get(2));

        List<Boolean> facebook = new ArrayList<Boolean>();
        EfunPlatform.getInstance().efunFbShare(main, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), null, facebook::add);
        EfunPlatform.getInstance().efunFbShare(main, null, stream.toString(), facebook::add);
        assertEquals("[true, true]", facebook.toString());
    }
}
