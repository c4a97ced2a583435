/*
 * Builds the chrome around an in-app web page: a translucent title bar with a close button, an
 * optional menu button and an invisible anchor point, plus an optional bottom bar with back,
 * forward and reload buttons. All sizes come from the width passed to the constructor, so callers
 * create it with a width, call init, and then call setTitleMessageByEfun and initWebView, which
 * need the title bar that init builds. The web area is laid out between the progress bar under the
 * title and the bottom bar. Click handlers for the buttons and for the popup's items are attached
 * in one place, setClickListener.
 */
package com.talnora.krui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;

import java.lang.ref.SoftReference;

@SuppressLint("ResourceType")
public class EfunWebViewTitleAndButtom extends RelativeLayout {
	/**
	 * Created on first call to initPopWondow and reused afterwards.
	 */
	EfunPopWindow efunPopWindow;
	/**
	 * height is the bar size derived from width; rlHeight and margin are set by
	 * initBackgroundOfTitle, and every button size and offset depends on them.
	 */
	private int width, height, margin, rlHeight;
	RelativeLayout.LayoutParams ll_title, ll_buttom;
	RelativeLayout rlLayout, rlLayout_buttom;
	/**
	 * Ids are generated per instance so RelativeLayout rules such as BELOW and ABOVE can refer to
	 * the sibling views.
	 */
	int menuId = View.generateViewId();
	int closeId = View.generateViewId();
	int rlButtomId = View.generateViewId();
	int pdId = View.generateViewId();
	int topId = View.generateViewId();

	EfunPopViewForWebAct webAct;
	
	private ImageView menu, close,back,forword,reload;
	private LinearLayout titleLayout;

	/**
	 * Invisible 1x1 view in the title bar; it is only created when init runs with is_close false.
	 */
	TextView textView_point;
	View popView;
	
	/**
	 * Leaves width at 0, so init logs an error and every derived size becomes 0.
	 */
	public EfunWebViewTitleAndButtom(Context context) {
		super(context);
		this.setKeepScreenOn(true);
	}
	/**
	 * The popup content is built once here with width 3/7 of the given width, before init runs, so
	 * initPopWondow can reuse popView.
	 */
	public EfunWebViewTitleAndButtom(Context context,int width) {
		super(context);
		if(webAct==null){
			webAct=new EfunPopViewForWebAct(getContext(), width*3/7);
			popView=webAct.init();
		}
		this.width=width;
	}

	@SuppressWarnings("deprecation")
	public void init(boolean is_close,boolean has_buttom) {
		if(width<=0){
			Log.e("efun", "EfunWebViewTitleAndButtom控件中的width未设置");
		}
		// For example width 1080 gives height 148, unless the first value from
		// EfunViewConstant.getSreen times 0.1375 is smaller, in which case that value is used.
		height = (int) (width * 0.1375f);
		int dexHeight = (int) (EfunViewConstant
				.getSreen(getContext())[0] * 0.1375f);
		if (height > dexHeight) {
			height = dexHeight;
		}
		// Must run before the buttons are added, because it creates rlLayout and sets rlHeight and
		// margin.
		initBackgroundOfTitle();
		
		//关闭按钮
		close= new ImageView(getContext());
		close.setId(closeId);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				rlHeight, rlHeight);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				RelativeLayout.TRUE);
		closeParams.leftMargin = margin;
		close.setLayoutParams(closeParams);
		close.setBackgroundDrawable(EfunViewConstant.setClickState(
				getContext(), "coc_kr_base_webview_title_close",
				"coc_kr_base_webview_title_close"));
		rlLayout.addView(close);

		//右上角菜单
		if (!is_close) {
			menu = new ImageView(getContext());
			menu.setId(menuId);
			RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
					rlHeight, rlHeight);
			menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			menuParams.rightMargin = margin;
			menu.setLayoutParams(menuParams);
			menu.setBackgroundDrawable(EfunViewConstant.setClickState(
					getContext(), "efun_kr_base_webview_title_menu",
					"efun_kr_base_webview_title_menu_down"));
			rlLayout.addView(menu);
		
			// Pinned to the right edge of the title bar; its position is read through getPointX
			// and getPointY.
			textView_point=new TextView(getContext());
			RelativeLayout.LayoutParams textView_point_Params = new RelativeLayout.LayoutParams(
					1, 1);
			textView_point_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			textView_point_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					topId);
			textView_point.setLayoutParams(textView_point_Params);
			rlLayout.addView(textView_point);
			
		}
		
		//添加底部条
		if(has_buttom){
			// Creates rlLayout_buttom, which the three navigation buttons below are added to.
			initBackgroundOfButtom();
			/*回到上一页*/
			back=new ImageView(getContext());
			back.setId(closeId);
			RelativeLayout.LayoutParams back_buttom = new RelativeLayout.LayoutParams(
					rlHeight, rlHeight);
			// With height 148, margin is 14, so back sits 112 px and forward 420 px from the left
			// edge.
			back_buttom.leftMargin = margin*8;
			back.setLayoutParams(back_buttom);
			back.setBackgroundDrawable(EfunViewConstant.setClickState(
					getContext(), "coc_kr_base_webview_buttom_back_up",
					"coc_kr_base_webview_buttom_back_down"));
			rlLayout_buttom.addView(back);
			
			/*前进到下一页*/
			forword=new ImageView(getContext());
			RelativeLayout.LayoutParams forword_buttom = new RelativeLayout.LayoutParams(
					rlHeight, rlHeight);
			forword_buttom.leftMargin = margin*30;
			forword.setLayoutParams(forword_buttom);
			forword.setBackgroundDrawable(EfunViewConstant.setClickState(
					getContext(), "coc_kr_base_webview_buttom_forword_up",
					"coc_kr_base_webview_buttom_forword_down"));
			rlLayout_buttom.addView(forword);
			
			/*刷新网页*/
			reload=new ImageView(getContext());
			RelativeLayout.LayoutParams reload_buttom = new RelativeLayout.LayoutParams(
					rlHeight, rlHeight);
			reload_buttom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			reload_buttom.rightMargin = margin;
			reload.setLayoutParams(reload_buttom);
			reload.setBackgroundDrawable(EfunViewConstant.setClickState(
					getContext(), "coc_kr_base_webview_buttom_reload",
					"coc_kr_base_webview_buttom_reload_down"));
			rlLayout_buttom.addView(reload);
		}
	}
	
	/**
	 * Returns the anchor's position in its parent once laid out; textView_point exists only after
	 * init(false, ...).
	 */
	public int getPointX(){
		return (int) textView_point.getX();
	}
	
	public int getPointY(){
		return (int) textView_point.getY();
	}
	
	public TextView getTextViewPoint(){
		return textView_point;
	}
	
	/**
	 * The two back setters swap between the default and the can-go-back images; back exists only
	 * after init(..., true).
	 */
	public void setBackBackgroundDrawable_cannotback(){
		back.setBackgroundDrawable(EfunViewConstant.setClickState(
				getContext(), "coc_kr_base_webview_buttom_back_up",
				"coc_kr_base_webview_buttom_back_down"));
	}
	
	public void setBackBackgroundDrawable_cangoback(){
		back.setBackgroundDrawable(EfunViewConstant.setClickState(
				getContext(), "coc_kr_base_webview_buttom_back_down_canback",
				"coc_kr_base_webview_buttom_back_down"));
	}
	
	/**
	 * The two forward setters work the same way for the forward button.
	 */
	public void setBackBackgroundDrawable_cannotgoforward(){
		forword.setBackgroundDrawable(EfunViewConstant
				.setClickState(getContext(),
						"coc_kr_base_webview_buttom_forword_up",
						"coc_kr_base_webview_buttom_forword_down"));
	}
	public void setBackBackgroundDrawable_cangoforward(){
		forword.setBackgroundDrawable(EfunViewConstant
				.setClickState(getContext(),
						"coc_kr_base_webview_buttom_forword_down_cangoforward",
						"coc_kr_base_webview_buttom_forword_down"));
	}
	
	@SuppressWarnings("deprecation")
	private void initBackgroundOfButtom(){
		rlLayout_buttom = new RelativeLayout(getContext());
		rlLayout_buttom.setId(rlButtomId);
		RelativeLayout.LayoutParams buttomParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, rlHeight);
		buttomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE);
		rlLayout_buttom.setLayoutParams(buttomParams);
		// Same translucent grey (alpha 175 of 255) as the title bar.
		rlLayout_buttom.setBackgroundColor(Color.argb(175, 60, 60, 60));
		addView(rlLayout_buttom);
	}
	
	@SuppressWarnings("deprecation")
	private void initBackgroundOfTitle() {
		// For example height 148 gives rlHeight 125 and margin 14.
		rlHeight = (int) (height * 0.85f);
		margin = (int) (rlHeight * 0.114285715f);
		rlLayout = new RelativeLayout(getContext());
		rlLayout.setId(topId);
		rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, rlHeight));
		rlLayout.setBackgroundColor(Color.argb(175, 60, 60, 60));
		addView(rlLayout);
	}

	/*加载webView*/
	public RelativeLayout initWebView(ProgressBar progressBar) {
		/** 初始化进度条 */
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen height in pixels; the web area's height is derived from it below.
		int sreenHeight = windowManager.getDefaultDisplay().getHeight();
		RelativeLayout.LayoutParams pbLayout_layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 7);
		pbLayout_layoutParams.addRule(RelativeLayout.BELOW, topId);
		progressBar.setLayoutParams(pbLayout_layoutParams);
		progressBar.setId(pdId);
		addView(progressBar);
		RelativeLayout webLayout = new RelativeLayout(getContext());
		// Subtracting 1.7 times height roughly removes the title and bottom bars, each 0.85 of
		// height: a 1920 px screen with height 148 gives 1920 - 251 = 1669.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, sreenHeight - (int) (height * 1.7f));
		layoutParams.addRule(RelativeLayout.BELOW, pdId);
		// Sits between the progress bar and the bottom bar; if the bottom bar was not built, this
		// rule has no sibling to align to.
		layoutParams.addRule(RelativeLayout.ABOVE, rlButtomId);
		webLayout.setLayoutParams(layoutParams);
		webLayout.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(
				getContext(),
				EfunResourceUtil.findDrawableIdByName(getContext(),
						"efun_kr_bg")));
		addView(webLayout);
		// The caller adds the page view into this returned container.
		return webLayout;
	}

	public EfunPopWindow initPopWondow() {
		if (efunPopWindow == null) {
			efunPopWindow = new EfunPopWindow(getContext());
			// Computed left to right with integer division: width 1080 gives 462 wide and 415
			// tall.
			efunPopWindow.create(popView, width * 3 / 7, width * 3 / 7 * 9 / 10);
		}
		return efunPopWindow;
	}
	
	@SuppressWarnings("deprecation")
	public void setTitleMessageByEfun(String efunRes) {
		// The bitmap is decoded only to read its pixel size for the aspect ratio; the background
		// itself is loaded again below.
		SoftReference<Bitmap> soft = new SoftReference<Bitmap>(
				BitmapFactory.decodeResource(getResources(),
						EfunResourceUtil.findDrawableIdByName(getContext(),
								efunRes)));
		float btWidth = soft.get().getWidth();
		float btHeight = soft.get().getHeight();
		titleLayout = new LinearLayout(getContext());
		int bHeight = height / 3;
		// For example height 148 gives bHeight 49, and a 300x100 image gives bWidth 147.
		int bWidth = (int) (bHeight * btWidth / btHeight);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				bWidth, bHeight);
		// With width 1080 that gives side margins of 466 and a top margin of 49, centring the
		// image.
		int dexWidth = (width - bWidth) / 2;
		int dexHeight = (height - bHeight) / 2;
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleParams.leftMargin = dexWidth;
		titleParams.rightMargin = dexWidth;
		titleParams.topMargin = dexHeight;
		titleLayout.setLayoutParams(titleParams);
		titleLayout.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(
				getContext(),
				EfunResourceUtil.findDrawableIdByName(getContext(), efunRes)));
		rlLayout.addView(titleLayout);
	}
	
	public int getHeightByEfun() {
		return height;
	}

	/*为各个按钮设置点击事件*/
	public void setClickListener(OnClickListener closeClick,OnClickListener menuClick, OnClickListener backClick,OnClickListener forwordClick, OnClickListener reloadClick,OnClickListener startChormClick, OnClickListener copyLinckClick,OnClickListener kakaoTalkShareClick) {
		if (menu != null) {
			menu.setOnClickListener(menuClick);
		}
		if (close != null) {
			close.setOnClickListener(closeClick);
		}
		if (back != null) {
			back.setOnClickListener(backClick);
		}
		if (forword != null) {
			forword.setOnClickListener(forwordClick);
		}
		if (reload != null) {
			reload.setOnClickListener(reloadClick);
		}
		if (webAct != null) {
			if (webAct.getUse_chorm_open() != null) {
				webAct.getUse_chorm_open().setOnClickListener(startChormClick);
			}
			if (webAct.getCopy_link() != null) {
				webAct.getCopy_link().setOnClickListener(copyLinckClick);
			}
			if (webAct.getKakaotalk_share() != null) {
				webAct.getKakaotalk_share().setOnClickListener(kakaoTalkShareClick);
			}
		}
	}
	
	
	/**
	 * Drops view references so they can be reclaimed; any exception is ignored.
	 */
	public void destoryByEfun() {
		try {
			menu = null;
			close = null;
			back = null;
			titleLayout = null;
			rlLayout = null;
			ll_title = null;
			this.destroyDrawingCache();
		} catch (Exception e) {
		}
	}
}
