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

/**
 * Full-screen page opened from the agreement rows; it reads the page URL from the "load_url"
 * extra.
 */
public class CocProxyDetailActivity extends Activity {

	private final int FULL = ViewGroup.LayoutParams.FILL_PARENT;

	private boolean isLandscape = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = false;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = true;
		}

		Bundle bundle = getIntent().getExtras();
		String path = bundle.getString("load_url");

		setContentView(init(path));
	}

	/**
	 * Builds a black title bar with a close button above a full-size web view.
	 */
	private View init(String path) {

		int[] size = EfunViewConstant.getSreen(this);

		// Sizing from the shorter screen side keeps the bar the same height in either orientation;
		// e.g. 1080x1920 gives edge 1080.
		int edge = Math.min(size[0], size[1]);
		LinearLayout baseLayout = new LinearLayout(this);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(FULL, FULL));
		baseLayout.setOrientation(LinearLayout.VERTICAL);

		// The bar is a tenth of the shorter side. Edge 1080 gives a 108 px bar, a 108x108 close
		// button and a 21 px left margin.
		int t_data = edge / 10;
		LinearLayout parent_1 = new LinearLayout(this);
		parent_1.setKeepScreenOn(true);
		parent_1.setLayoutParams(new LinearLayout.LayoutParams(FULL, t_data));
		parent_1.setOrientation(LinearLayout.HORIZONTAL);
		parent_1.setGravity(Gravity.CENTER_VERTICAL);
		parent_1.setBackgroundColor(Color.BLACK);
		baseLayout.addView(parent_1);

		ImageView cancel = new ImageView(this);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(t_data, t_data);
		params.leftMargin = t_data / 5;
		cancel.setLayoutParams(params);
		Drawable drawable = EfunViewConstant.setClickState(this, "coc_ui_close_down", "coc_ui_close_up");
		cancel.setBackgroundDrawable(drawable);
		parent_1.addView(cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// FULL is passed to the web view's init; the view sits below the bar in the vertical
		// layout.
		CocWebView web = new CocWebView(this);
		web.init(path, FULL);
		baseLayout.addView(web);

		return baseLayout;
	}
}
