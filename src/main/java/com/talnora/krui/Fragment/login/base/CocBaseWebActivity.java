package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnora.core.tools.ApkUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.CocWebView;
import com.talnora.krui.view.EfunPopWindow;
import com.talnora.krui.view.EfunWebViewTitleAndButtom;

/**
 * A web page under EfunWebViewTitleAndButtom: close, the menu (open in the browser, copy the link,
 * share to KakaoTalk), back, forward and reload. Subclasses say which URL to load.
 */
public abstract class CocBaseWebActivity extends Activity {

    private EfunWebViewTitleAndButtom titleView;

    private WebView webView;

    private ProgressBar progressBar;

    private String url;

    /**
     * The page to load, built from the Intent's extras.
     */
    protected abstract String getUrl(Bundle extras);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getUrl(getIntent().getExtras());
        // The address may carry the login signature, so it is not logged.
        Log.i("efun", getClass().getSimpleName() + " opens its page");
        setContentView(init());
    }

    private View init() {
        titleView = new EfunWebViewTitleAndButtom(this, EfunViewConstant.getSreen(this)[0]);
        titleView.init(false, true);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        RelativeLayout webLayout = titleView.initWebView(progressBar);
        CocWebView cocWebView = new CocWebView(this);
        cocWebView.init(url, Color.WHITE);
        webLayout.addView(cocWebView);
        // CocWebView holds its one WebView as its only child.
        webView = (WebView) cocWebView.getChildAt(0);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                updateButtons();
            }
        });

        titleView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EfunPopWindow popWindow = titleView.initPopWondow();
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    popWindow.showAsDropDown(titleView.getTextViewPoint());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                updateButtons();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                updateButtons();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.initPopWondow().dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl())));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.initPopWondow().dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("url", currentUrl()));
                Toast.makeText(CocBaseWebActivity.this,
                        EfunResourceUtil.findStringByName(CocBaseWebActivity.this, "coc_frag_web_copied"),
                        Toast.LENGTH_SHORT).show();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.initPopWondow().dismiss();
                if (ApkUtil.isInstallApp(CocBaseWebActivity.this, "com.kakao.talk")) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setPackage("com.kakao.talk");
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, currentUrl());
                    startActivity(share);
                } else {
                    Toast.makeText(CocBaseWebActivity.this,
                            EfunResourceUtil.findStringByName(CocBaseWebActivity.this, "coc_frag_web_no_kakao"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        return titleView;
    }

    /**
     * The page shown now, or the first one while nothing has loaded yet.
     */
    private String currentUrl() {
        return webView.getUrl() != null ? webView.getUrl() : url;
    }

    private void updateButtons() {
        if (webView.canGoBack()) {
            titleView.setBackBackgroundDrawable_cangoback();
        } else {
            titleView.setBackBackgroundDrawable_cannotback();
        }
        if (webView.canGoForward()) {
            titleView.setBackBackgroundDrawable_cangoforward();
        } else {
            titleView.setBackBackgroundDrawable_cannotgoforward();
        }
    }

    /**
     * Adds each extra named in keys to the URL as a query parameter.
     */
    protected static String addParams(String url, Bundle extras, String... keys) {
        for (String key : keys) {
            url = addParam(url, key, extras.getString(key));
        }
        return url;
    }

    /**
     * Adds key=value (the value URL-encoded, null as empty), joining with "?" or "&" as the URL
     * needs: "a" gives "a?k=v", "a?x=1" gives "a?x=1&k=v", "a?x=1&" gives "a?x=1&k=v".
     */
    protected static String addParam(String url, String key, String value) {
        if (!url.contains("?")) {
            url += "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        return url + key + "=" + Uri.encode(value == null ? "" : value);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            updateButtons();
        } else {
            super.onBackPressed();
        }
    }
}
