/*
 * Shows a web page in its own full-screen activity. onCreate reads the address from the starting
 * intent and passes it to init. init builds a vertical layout with a black bar above a CocWebView
 * that loads the address. The bar holds a close button that finishes the activity.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.CocWebView;

public class CocProxyDetailActivity extends Activity {

	private final int FULL = ViewGroup.LayoutParams.FILL_PARENT;

	private boolean isPortrait = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}

		Bundle bundle = getIntent().getExtras();
		// The key must match the one CocProxyFragment.forward puts into the intent.
		String path = bundle.getString("load_url");

		setContentView(init(path));
	}

	/**
	 * Builds a black title bar with a close button above a full-size web view.
	 */
	private View init(String path) {

		int[] size = EfunViewConstant.getSreen(this);

		// Sizing from the shorter screen side keeps the bar the same height in either orientation;
		// a 1080x1920 screen gives edge 1080 and a bar 108 px tall.
		int edge = Math.min(size[0], size[1]);
		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(FULL, FULL));
		baseLayout.setOrientation(LinearLayout.VERTICAL);

		int barHeight = edge / 10;
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setKeepScreenOn(true);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(FULL, barHeight));
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(Color.BLACK);
		baseLayout.addView(titleBar);

		ImageView cancel = new ImageView(this);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(barHeight, barHeight);
		// The button is a square as tall as the bar, set in from the left by a fifth of that
		// height; a 108 px bar gives a margin of 21 px after integer division.
		params.leftMargin = barHeight / 5;
		cancel.setLayoutParams(params);
		Drawable drawable = EfunViewConstant.setClickState(this, "coc_ui_close_down", "coc_ui_close_up");
		cancel.setBackgroundDrawable(drawable);
		titleBar.addView(cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing only ends this activity, so the screen that started it shows again.
				finish();
			}
		});

		// The web view, on a white background, sits below the bar in the vertical layout.
		CocWebView web = new CocWebView(this);
		web.init(path, Color.WHITE);
		baseLayout.addView(web);

		return baseLayout;
	}
}
