/*
 * Shows the agreement step of login. onAttach sizes the panel from the screen width and builds the
 * terms and privacy addresses. init lays out a title, two check rows split by a divider, and a
 * submit button, and wires each row to open CocProxyDetailActivity. onCreateView then attaches the
 * submit action, which goes on to CocFirstFragment only when both rows are checked. userURL and
 * privateURL are written in onAttach and read by the row listeners, so onAttach must run before
 * any row is tapped.
 */
package com.talnora.krui.Fragment.login.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.krui.Fragment.EfunFragmentManager;
import com.talnora.krui.blur.EfunClockManager;
import com.talnora.krui.util.EfunViewConstant;
import com.talnora.krui.view.CocButtonView;
import com.talnora.krui.view.CocProxyCheckView;
import com.talnora.krui.view.CocTitleView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CocProxyFragment extends CocBaseFragment {

	CocProxyCheckView	userCheckView;

	CocProxyCheckView	gameCheckView;

	CocButtonView		submit;

	String				userURL;
	
	String				privateURL;

	private int			width	= 0;

	private int			height	= 0;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		width = EfunViewConstant.getSreen(activity)[0];
		// The height keeps a 363:266 proportion to the width; a width of 1080 gives 1080 * 266 /
		// 363.0 = 791.4, truncated to 791.
		height = (int) (width * 266 / 363.0f);
		String platform = null;
		String gameCode = null;
		String infrigement = null;
		int isInfringement=0; 
		// The catch swallows failures, so a lookup that throws leaves that value and every later
		// one null. A null gameCode or platform skips the address rewrite below.
		try {
			platform = EfunResourceUtil.findStringByName(getContext(),"efunAppPlatform");
			gameCode = EfunResourceUtil.findStringByName(getContext(),"efunGameCode");
			infrigement=EfunResourceUtil.findStringByName(getContext(),"efunIsInfringement");
		} catch (Exception e) {
		}
		//协议是否侵权，用来区分地址，0表示非侵权协议，非0表示侵权协议
		if(infrigement!=null && !infrigement.equals("")){
			if(infrigement.equals("0")){
				isInfringement=0;
				Log.i("efun","string.xml文件中efunIsInfringement用来表示当前用户协议是否侵权,当前值为0,表示当前使用非侵权用户协议");
			}else{
				// Any non-empty value other than "0" gives 1; an empty or missing value is treated
				// as 0 in the branch below.
				isInfringement=1;
				Log.i("efun","string.xml文件中efunIsInfringement用来表示当前用户协议是否侵权,当前值不为0,表示当前使用侵权用户协议");
			}
		}else{
			isInfringement=0;
			Log.e("efun","string.xml文件中efunIsInfringement用来表示当前用户协议是否侵权(0:非侵权),当前无值,表示默认使用非侵权用户协议");
		}

		// Each address is fetched from EfunDynamicUrl by its key ("useterms" or "privacypolicy"),
		// with the named string resource passed as the last argument.
		userURL = EfunDynamicUrl.getDynamicUrl(getActivity(), "useterms", EfunResourceUtil.findStringByName(
				getActivity(), "efun_user_protocol"));
		privateURL = EfunDynamicUrl.getDynamicUrl(getActivity(), "privacypolicy", EfunResourceUtil.findStringByName(
				getActivity(), "efun_persion_protocol"));
		if (null != gameCode && null != platform && !gameCode.equals("") && !platform.equals("")) {
			// 以gamecode/platform/isInfringement的形式拼接进入url
			if (userURL.contains(gameCode)) {
				// The game code is tried before "all", and replace rewrites every occurrence. With
				// game code abc, platform p and flag 0, ".../abc/terms" becomes
				// ".../abc/p/0/terms". An address holding neither stays unchanged.
				userURL = userURL.replace(gameCode, gameCode + "/" + platform+"/"+isInfringement);
			} else if(userURL.contains("all")){
				userURL = userURL.replace("all", "all/" + platform+"/"+isInfringement);
			}
			if (privateURL.contains(gameCode)) {
				privateURL = privateURL.replace(gameCode, gameCode + "/" + platform+"/"+isInfringement);
			} else if(privateURL.contains("all")){
				privateURL = privateURL.replace("all", "all/" + platform+"/"+isInfringement);
			}
		}
		Log.i("efun", "用户协议:"+userURL);
		Log.i("efun", "隐私协议:"+privateURL);
	}

	/**
	 * Builds the title, the two agreement check rows and the submit button.
	 */
	private View init() {

		LinearLayout baseLayout = new LinearLayout(getActivity());
		baseLayout.setKeepScreenOn(true);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		// The panel uses the width and height worked out in onAttach, not the full screen height.
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		BitmapDrawable drawable = EfunViewConstant.getBitmapDrawable(getActivity(),
				EfunResourceUtil.findDrawableIdByName(getActivity(), "coc_ui_bg"));
		baseLayout.setBackgroundDrawable(drawable);

		CocTitleView cocTitleView = new CocTitleView(getActivity());
		cocTitleView.init(width, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		}, null, EfunResourceUtil.findDrawableIdByName(getActivity(), "coc_ui_proxy_title"), 6.5333333f);
		baseLayout.addView(cocTitleView);

		gameCheckView = new CocProxyCheckView(getActivity());
		RelativeLayout.LayoutParams gameParams = gameCheckView.init(width, EfunResourceUtil.findDrawableIdByName(getActivity(),
				"coc_ui_proxy_game"), 8.775f);
		// The game row's top margin is 0.8 of its own height. It is set on the params that init
		// returns.
		gameParams.topMargin = (int) (gameCheckView.getViewHeight() * 0.8);
		baseLayout.addView(gameCheckView);

		int margin = gameCheckView.getViewMargin();
		int line_width = width - margin * 2;
		ImageView horizontal = new ImageView(getActivity());
		android.widget.LinearLayout.LayoutParams hor_params = new LinearLayout.LayoutParams(line_width, 2);
		hor_params.leftMargin = margin;
		horizontal.setLayoutParams(hor_params);
		BitmapDrawable bd = EfunViewConstant.getBitmapDrawable(getContext(),
				EfunResourceUtil.findDrawableIdByName(getContext(), "coc_ui_line_h"));
		horizontal.setBackgroundDrawable(bd);
		baseLayout.addView(horizontal);

		userCheckView = new CocProxyCheckView(getActivity());
		userCheckView
				.init(width, EfunResourceUtil.findDrawableIdByName(getActivity(), "coc_ui_proxy_user"), 11.025f);
		baseLayout.addView(userCheckView);

		// The rows are crossed over: the user row opens the privacy address and the game row opens
		// the terms address.
		forward(userCheckView, gameCheckView);

		submit = new CocButtonView(getActivity());
		RelativeLayout.LayoutParams subParams = submit.init(width,
				EfunResourceUtil.findDrawableIdByName(getContext(), "coc_ui_proxy_submit"), 8.632075f);
		// The gap above the button is half a check row's height.
		subParams.topMargin = gameCheckView.getViewHeight() / 2;
		baseLayout.addView(submit);
		
		// 延时后更新窗口宽高
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Log.i("dev_tag", "延时完毕，修改宽高");
				// The Handler is created on the thread that runs init, so this call runs there
				// about 100 ms later. It hands the panel size to the shared EfunClockManager.
				EfunClockManager.getInstance().setScreen(width, height);
			}
		}, 100);
		
		return baseLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,

	Bundle bundle) {

		super.onCreateView(inflater, viewGroup, bundle);
		View view = init();
		// submit is only assigned inside init, so this listener must be set after init returns.
		submit.setOnClickItem(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If either row is unchecked, the tap does nothing and shows no message.
				if (userCheckView.isChecked() && gameCheckView.isChecked()) {
					String text = EfunResourceUtil.findStringByName(getActivity(), "coc_proxy_notice");
					// The pattern gives day/month/year with a 24-hour time, appended under the
					// notice text.
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String dateTime = formatter.format(curDate);
					// Acceptance is stored as PROXY_READ = true in Efun.db before the toast and
					// the switch to the next fragment.
					EfunDatabase.saveSimpleInfo(getActivity(), "Efun.db", "PROXY_READ",
							true);
					Toast toast = Toast.makeText(getActivity(), text + "\n" + dateTime,

					Toast.LENGTH_SHORT);

					// The y offset moves the toast down from the centre by half the panel height;
					// a 791 px panel gives 395 px.
					toast.setGravity(Gravity.CENTER, 0, height / 2);

					toast.setDuration(2000);

					toast.show();

					CocFirstFragment cocFirstFragment = new CocFirstFragment();

					// The fragment in the container found by the view name "fragmentid" is
					// replaced by the first login screen.
					EfunFragmentManager.startFragment(getActivity(), EfunResourceUtil.findViewIdByName(getActivity(),

					"fragmentid"), cocFirstFragment);
				}
			}
		});
		return view;
	}

	private void forward(CocProxyCheckView userRow, CocProxyCheckView gameRow) {

		userRow.setOnClickForward(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a fresh intent. CocProxyDetailActivity reads the address from
				// "load_url".
				Bundle bundle = new Bundle();
				bundle.putString("load_url", privateURL);
				Intent mIntent = new Intent(getActivity(), CocProxyDetailActivity.class);
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
			}
		});

		gameRow.setOnClickForward(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("load_url", userURL);
				Intent mIntent = new Intent(getActivity(), CocProxyDetailActivity.class);
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
			}
		});
	}

	@Override
	public void onBackPress() {

		super.onBackPress();
		// Pressing back here cancels login, just as the title's close button does.
		cancelLogin();
	}
}
