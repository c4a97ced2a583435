/*
 * Drives the SDK's web entry points from a launched MainActivity and checks the intents and pages
 * they produce. Event pages are opened in three modes, and the test compares the system-browser
 * intent, the custom-tab intent and the in-SDK page. The bind-phone pages are checked for their
 * full URLs. One in-SDK page is built from its intent so its bars and menu can be clicked.
 * efunOpenUrl's query joining is tested through the open helper. launch, loginAsGuest, loaded,
 * started and find come from AppTestBase, and the assertions read loginAsGuest's result as userId
 * at index 0, sign at 2 and timestamp at 3.
 */
package com.evlelor.kr.cocyl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnora.krui.Fragment.login.base.CocActivitiesActivity;
import com.talnora.krui.callback.EfunCallbackManager;
import com.talnora.krui.inter.EfunManager;
import com.talnora.krui.inter.EfunManager.UrlOpenType;
import com.talnora.krui.view.EfunPopWindow;
import com.talnora.krui.view.EfunWebViewTitleAndButtom;
import com.talnora.os.entrance.EfunPlatform;
import com.talnora.platform.login.comm.bean.LoginParameters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The web pages: event pages per open type, the bind-phone pages, the page's buttons and menu. */
public class WebPagesTest extends AppTestBase {

    @Test
    public void activitiesOpenPerTypeWithTheLoginAdded() throws Exception {
        MainActivity main = launch();
        String[] user = loginAsGuest(main);
        String event = "http://localhost:18765/event.html?a=1";
        // Each call is followed at once by getNextStartedActivity, so each intent taken belongs to
        // its own mode. The SDK-view call comes last because its result is checked through loaded
        // at the end.
        EfunPlatform.getInstance().efunActivies(main, event, null, UrlOpenType.URL_SYSTEM_CHROME, null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        EfunPlatform.getInstance().efunActivies(main, event, null, UrlOpenType.URL_CUSTOMER_VIEW, null);
        Intent tab = shadowOf(main).getNextStartedActivity();
        EfunPlatform.getInstance().efunActivies(main, event, null, UrlOpenType.URL_SDK_VIEW, null);
        String url = browser.getDataString();
        Uri uri = Uri.parse(url);
        // The event URL already has a query (?a=1), so the login parameters must be joined with &
        // rather than a second ?.
        assertTrue(url.startsWith(event + "&"));
        assertEquals(user[0] + " " + user[2] + " " + user[3],
                uri.getQueryParameter("userId") + " " + uri.getQueryParameter("sign") + " " + uri.getQueryParameter("timestamp"));
        String session = "android.support.customtabs.extra.SESSION";
        // The system-browser intent has no custom-tabs session extra, while the custom-view one
        // has it. Both carry the same URL, so the login is added the same way in each mode.
        assertEquals(Intent.ACTION_VIEW + " false " + Intent.ACTION_VIEW + " true " + url, browser.getAction() + " "
                + browser.hasExtra(session) + " " + tab.getAction() + " " + tab.hasExtra(session) + " " + tab.getDataString());
        // The SDK view is expected to load exactly the URL the browser got, in
        // CocActivitiesActivity.
        assertEquals("CocActivitiesActivity " + url, loaded(main));
    }

    @Test
    public void bindPhonePagesOpenWithTheirUrls() throws Exception {
        MainActivity main = launch();
        String[] user = loginAsGuest(main);
        // The expected order is serverCode and roleId, then the login's userId, sign and
        // timestamp; with the arguments below that gives serverCode=s9&roleId=r1 first.
        String added = "serverCode=s9&roleId=r1&userId=" + user[0] + "&sign=" + user[2] + "&timestamp=" + user[3];
        EfunPlatform.getInstance().efunBindPhone(main, "s9", "r1");
        // The platform entry goes through a redirect page whose redirectUrl is the percent-encoded
        // bind page, so the parameters follow after & there.
        assertEquals("CocBindPhoneNumberActivity http://www.sample-portal.example/redirect_login.html?redirectUrl="
                + "http%3A%2F%2Fwww.sample-portal.example%2Fphone-bind-game.html&" + added, loaded(main));
        EfunManager.init(main).efunStartBindPhoneNumberActivityWebView(main, "s9", "r1");
        // The manager entry opens a different page, phone.html, with the same parameters after ?.
        assertEquals("CocBindPhoneNumberActivity http://localhost:18765/phone.html?" + added, loaded(main));
    }

    @Test
    public void buttonsAndMenuActOnThePageShown() throws Exception {
        MainActivity main = launch();
        String one = "http://localhost:18765/one.html";
        String two = "http://localhost:18765/two.html";
        EfunPlatform.getInstance().efunActivies(main, one, null, UrlOpenType.URL_SDK_VIEW, null);
        // The page activity is built from the intent that the SDK-view call started, so it loads
        // one.html as a real launch would.
        Activity page = Robolectric.buildActivity(CocActivitiesActivity.class, started(main)).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        EfunWebViewTitleAndButtom bars = find(page.getWindow().getDecorView(), EfunWebViewTitleAndButtom.class);
        ViewGroup title = (ViewGroup) bars.getChildAt(0);
        ViewGroup bottom = (ViewGroup) bars.getChildAt(1);
        assertEquals(one, shadowOf(web).getLastLoadedUrl());
        // Mixed content is never allowed, so an https page here may not load http parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // the player followed a link
        shadowOf(web).pushEntryToHistory(one);
        // With two entries pushed, the current page is two.html and one step back is one.html.
        shadowOf(web).pushEntryToHistory(two);
        // Bottom children 0, 1 and 2 act as back, forward and reload, as the assertion after each
        // click shows.
        bottom.getChildAt(0).performClick();
        assertEquals(one, web.getUrl());
        bottom.getChildAt(1).performClick();
        assertEquals(two, web.getUrl());
        bottom.getChildAt(2).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The test expects the window returned by initPopWondow to be the one that the title's
        // second child shows.
        EfunPopWindow menu = bars.initPopWondow();
        ViewGroup items = (ViewGroup) menu.getContentView();
        title.getChildAt(1).performClick();
        assertTrue(menu.isShowing());
        // The first menu item closes the menu and starts ACTION_VIEW for the current URL,
        // two.html, not for the page first loaded.
        items.getChildAt(0).performClick();
        assertFalse(menu.isShowing());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + two, browser.getAction() + " " + browser.getDataString());
        items.getChildAt(2).performClick();
        // Menu item 2 puts the current URL on the clipboard and shows a toast.
        assertEquals(two, ((ClipboardManager) page.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("링크가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        // Without com.kakao.talk installed, item 4 only shows a toast and starts nothing. Once the
        // package is added, it starts an ACTION_SEND aimed at that package, with the URL as its
        // text.
        items.getChildAt(4).performClick();
        assertEquals("카카오톡 앱을 설치 후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = "com.kakao.talk";
        shadowOf(page.getPackageManager()).installPackage(kakao);
        items.getChildAt(4).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " com.kakao.talk " + two,
                share.getAction() + " " + share.getPackage() + " " + share.getStringExtra(Intent.EXTRA_TEXT));

        // The title's first child finishes the page.
        title.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Opens url in the system-browser mode and returns the started intent's data, which is the URL
     * after joining. If nothing was started, getNextStartedActivity gives null and this throws a
     * NullPointerException.
     */
    private static String open(MainActivity main, String url, Map<String, String> params, boolean login) {
        EfunManager.init(main).efunOpenUrl(main, url, params, login, UrlOpenType.URL_SYSTEM_CHROME, null);
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void openUrlJoinsTheParametersAndAddsTheLoginUnlessGiven() {
        MainActivity main = launch();
        Map<String, String> kv = Map.of("k", "v");
        // Parameters are joined after ? when the URL has no query and after & when it has one. A
        // trailing ? or & is reused, not doubled.
        assertEquals("a?k=v", open(main, "a", kv, false));
        assertEquals("a?k=v", open(main, "a?", kv, false));
        assertEquals("a?x=1&k=v", open(main, "a?x=1", kv, false));
        assertEquals("a?x=1&k=v", open(main, "a?x=1&", kv, false));
        // No user is held yet, so asking for the login adds nothing, and null parameters leave a
        // bare.
        assertEquals("a", open(main, "a", null, true));

        LoginParameters user = new LoginParameters();
        user.setUserId(42L);
        user.setSign("s");
        user.setTimestamp(7L);
        EfunCallbackManager.setUser(main, user);
        // With a user held, an empty map and no login request still give the bare URL.
        assertEquals("a", open(main, "a", new HashMap<String, String>(), false));
        // The given userId 9 is kept over the held 42, while sign and timestamp come from the
        // user. The count of three names proves that no second userId was added.
        Uri given = Uri.parse(open(main, "a", new HashMap<String, String>(Map.of("userId", "9")), true));
        assertEquals("9 s 7 3", given.getQueryParameter("userId") + " " + given.getQueryParameter("sign") + " "
                + given.getQueryParameter("timestamp") + " " + given.getQueryParameterNames().size());
    }
}
