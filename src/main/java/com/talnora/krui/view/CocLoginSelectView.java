/*
 * Builds a login chooser panel: a background sized from a given width, holding a vertical column
 * of pressable image buttons for the available sign-in options. init derives every size from the
 * width. It must run before the setOnClickItem methods, because it creates the buttons those
 * methods attach listeners to.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.res.CocRes;
import com.talnora.krui.util.EfunViewConstant;

public class CocLoginSelectView extends CocBaseView{
	private final int FULL = RelativeLayout.LayoutParams.MATCH_PARENT;
	/**
	 * These stay null until init runs. fb and gg also stay null when their string resource turns
	 * the option off.
	 */
	private ImageView gg,fb,coc,guest;

	public CocLoginSelectView(Context context) {
		super(context);
	}
	
	/**
	 * Sizes follow a 340 by 298 design. Width 340 gives height 298, option height 70, option width
	 * 70*650/140 = 325 and margin 340*13/298 = 14 after truncation. Returns the panel height so
	 * the caller can lay out around it.
	 */
	public int init(int width){
		height = (int) ((width*298)/340f);

		// 选项高度
		int iHeight = (int) ((height * 70)/298.0f);
		// 宽度
		int iWidth = (int)(iHeight * 650 / 140f);
		// 上下选项间隔
		int margin = (int)(width * 13/298.0f);
		
		setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout rela = new RelativeLayout(getContext());
		addView(rela);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		rela.setLayoutParams(params);
		rela.setBackgroundDrawable( EfunViewConstant.getBitmapDrawable(getContext(), EfunResourceUtil.findDrawableIdByName(getContext(), CocRes.Drawable.DRAWABLE_UI_BG)));
		
		LinearLayout body = new LinearLayout(getContext());
		// The body spans the panel and centers its children, so the options sit in the middle
		// whatever their count.
		RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(FULL, height);
		bodyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		body.setGravity(Gravity.CENTER);
		body.setLayoutParams(bodyParams);
		body.setOrientation(LinearLayout.VERTICAL);
		initChildren(body, iWidth, iHeight, margin);
		rela.addView(body);
		return height;
	}
	
	/**初始化 选项**/
	private void initChildren(LinearLayout body, int width, int height, int magin){
		String staFB = EfunResourceUtil.findStringByName(getContext(), CocRes.STRING.COC_STRING_FBID);
		String staGG = EfunResourceUtil.findStringByName(getContext(), CocRes.STRING.COC_STRING_GOOGLESHOW);
		
			// coc
			coc = createImage(CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_COC, CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_COC_DOWN, width, height, magin);
			body.addView(coc);
			
			
			// facebook
			if(!isEmpt(staFB)){
				fb = createImage(CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_FB, CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_FB_DOWN, width, height, magin);
				body.addView(fb);
			}
			
			
			// google
			if(!isEmpt(staGG)){
				// Any value other than exactly Y, including lowercase y, hides the Google option.
				if("Y".equals(staGG)){
					gg = createImage(CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_GG, CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_GG_DOWN, width, height, magin);
					body.addView(gg);
				
				}
			}
			
			
			// guest
			guest = createImage(CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_GUEST, CocRes.Drawable.DRAWABLE_UI_LOGINSELECT_GUEST_DOWN, width, height, magin);
			body.addView(guest);
	}
	
	private ImageView createImage(String up,String down, int width, int height, int magin){
    	ImageView iv = new ImageView(getContext());
    	iv.setKeepScreenOn(true);
    	LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(width, height);
    	iv.setLayoutParams(ivParams);
    	// The background is a state drawable built from the up and down names, so the button
    	// changes look when pressed.
    	iv.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), up, down));
    	return iv;
    }
	
	/**选项点击**/
	public void setOnClickItemGG(OnClickListener click){
		if(gg!=null){
			gg.setOnClickListener(click);
		}
	}
	
	public void setOnClickItemFB(OnClickListener click){
		if(fb!=null){
			fb.setOnClickListener(click);
		}
	}
	
	public void setOnClickItemGUEST(OnClickListener click){
		if(guest!=null){
			guest.setOnClickListener(click);
		}
	}
	
	public void setOnClickItemCOC(OnClickListener click){
		if(coc!=null){
			coc.setOnClickListener(click);
		}
	}
	
}
