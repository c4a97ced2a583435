/*
 * Shows one agreement page inside the login container. onAttach stores the screen size and reads
 * the address and origin code from the fragment arguments. init builds a panel holding a title bar
 * and a CocWebView for that address. Back and the title's close button both return to
 * CocProxyFragment with the same arguments. onDestroy stops any loading that is still in progress.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.CocTitleView;
import com.talnora.krui.view.CocWebView;

public class CocProxyUrlFragment extends CocBaseFragment {

	Bundle			bundle;

	CocWebView		webView;

	private int		width	= 0;

	private int		height	= 0;

	private String	url;

	private int		from	= 0;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		int[] screens = EfunViewConstant.getSreen(getActivity());
		width = screens[0];
		height = screens[1];
		// The arguments must be set before attach; getInt yields 0 when "proxy_from" is absent.
		bundle = getArguments();
		url = bundle.getString("proxy_url");
		from = bundle.getInt("proxy_from");
	}

	/**
	 * Builds the title bar and the web view showing the agreement page.
	 */
	public View init() {

		LinearLayout baseLayout = new LinearLayout(getActivity());
		// Unlike CocProxyFragment, this panel takes the full screen width and height.
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		baseLayout.setGravity(Gravity.CENTER);
		BitmapDrawable drawable = EfunViewConstant.getBitmapDrawable(getActivity(),
				EfunResourceUtil.findDrawableIdByName(getActivity(), "coc_ui_bg"));
		baseLayout.setBackgroundDrawable(drawable);

		CocTitleView cocTitleView = new CocTitleView(getActivity());
		cocTitleView.init(width, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing follows the same path as the back key, going back to the agreement
				// screen.
				onBackPress();
			}
		}, null, 0, 10.408163f);
		baseLayout.addView(cocTitleView);

		int margin = 15;
		webView = new CocWebView(getActivity());
		LinearLayout.LayoutParams paramsWeb = webView.init(url, Color.BLACK);
		// The page is inset 15 px on the top, left and right and 30 px at the bottom. The insets
		// are set on the params returned by init.
		paramsWeb.bottomMargin = 30;
		paramsWeb.topMargin = margin;
		paramsWeb.leftMargin = margin;
		paramsWeb.rightMargin = margin;
		baseLayout.addView(webView);

		return baseLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,

	Bundle bundle) {

		super.onCreateView(inflater, viewGroup, bundle);

		return init();
	}

	@Override
	public void onBackPress() {

		super.onBackPress();
		// Whatever origin code was stored, a new CocProxyFragment is built. It receives the same
		// arguments this fragment was given.
		CocBaseFragment from = null;

		if (this.from == 0) {
			from = new CocProxyFragment();
		}
		else {
			from = new CocProxyFragment();
		}

		EfunFragmentManager.startFragment(getActivity(),
		EfunResourceUtil.findViewIdByName(getActivity(), "fragmentid"), from, bundle);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		if (webView != null) {

			// Both Exceptions and Errors from stopLoad are logged and swallowed, so onDestroy
			// completes anyway.
			try {

				webView.stopLoad();
			}
			catch (Exception e) {

				e.printStackTrace();
				Log.e("efun", "Exception :" + e.getMessage());
			}
			catch (Error error) {

				error.printStackTrace();
				Log.e("efun", "Error :" + error.getMessage());
			}
		}
	}
}
