/*
 * Wraps a WebView that fills its parent and loads one URL with JavaScript on and no cache. When
 * loading fails it shows a string resource as an error page, and it cancels any page with a
 * certificate error. init must run before stopLoad, since init creates the WebView that stopLoad
 * uses.
 */
package com.talnora.krui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.res.CocRes;

public class CocWebView extends LinearLayout{
	private final int FULL = LayoutParams.MATCH_PARENT;
	WebView webView;

	public CocWebView(Context context) {
		super(context);
		setKeepScreenOn(true);
	}
	
	@SuppressLint("NewApi")
	public LayoutParams init(String url,int color){
		// These full-size params are returned so the caller can add this view with them.
		LayoutParams params = new LayoutParams(FULL, FULL);
		setLayoutParams(params);
		
		webView = new WebView(getContext());
		webView.setBackgroundColor(color);
		webView.setLayoutParams(new ViewGroup.LayoutParams(FULL,FULL));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every load goes to the network; no cached copy is used.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// setMixedContentMode exists only from API 21, hence the check; older versions keep their
		// default. A secure page loads no plain-connection content.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String url) {
				super.onReceivedError(webView, errorCode, description, url);
				String data = EfunResourceUtil.findStringByName(getContext(), CocRes.STRING.COC_PROXY_LOAD_ERROR);
				webView.loadData(data, "text/html;charset=UTF-8", null);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// Android默认的处理方式

			}

		});
		webView.loadUrl(url);
		addView(webView);
		
		return params;
	}
	
	public void stopLoad(){
		webView.stopLoading();
		// pauseTimers acts on every WebView in the process, so resuming right after leaves timers
		// running for all of them once the load is stopped.
		webView.pauseTimers();
		webView.resumeTimers();
	}
}
