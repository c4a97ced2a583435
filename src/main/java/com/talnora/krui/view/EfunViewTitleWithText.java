/*
 * Builds a title bar like EfunViewTitle, but the left element is red underlined text instead of a
 * back image, and the text is hidden unless text display is allowed. Sizes derive from the given
 * width in init, which must run first. setAllowShowText may run before init to set the starting
 * visibility or after it to toggle visibility. setTitleMessageByEfun, setClickListener and
 * destoryByEfun work on the views init made.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;

import java.lang.ref.SoftReference;

public class EfunViewTitleWithText extends LinearLayout {
	LayoutParams ll;
	int backId = View.generateViewId() ;
	int closeId = View.generateViewId() ;
	/**
	 * init reads this to set the text's first visibility. It defaults to false, so the text starts
	 * hidden.
	 */
	private boolean allowShow=false;
	private TextView back;
	private  ImageView close;


	private LinearLayout titleLayout;

	private int height;

	private int width;

	RelativeLayout rlLayout; 

	/**
	 * This constructor leaves width at 0, so init logs an error and the bar gets height 0. Only
	 * this constructor turns on keep-screen-on.
	 */
	public EfunViewTitleWithText(Context context) {
		super(context);
		setKeepScreenOn(true);
	}
	
	public EfunViewTitleWithText(Context context,int width) {
		super(context);
		this.width=width;
	}
	
	/**
	 * Before init, back is null and only the flag is stored. After init the text's visibility is
	 * switched at once.
	 */
	public void setAllowShowText(boolean isShow){
		allowShow=isShow;
		try {
			if(back!=null){
				if(allowShow){
					back.setVisibility(VISIBLE);
				}else{
					back.setVisibility(GONE);
				}
			}
		}catch (Exception e){
		}
	}

	public void init(String titleText,boolean close){
		if(width<=0){
			Log.e("efun", "EfunViewTitle控件中的width未设置");
		}
		try {
			// getIdentifier returns 0 for a missing resource, so each check only logs the missing
			// name and nothing here stops init.
			int idtext = getContext().getResources().getIdentifier("efun_loginout_text", "string", getContext().getPackageName());
			int idmessage = getContext().getResources().getIdentifier("efun_loginout_message", "string", getContext().getPackageName());
			int againmessage = getContext().getResources().getIdentifier("efun_loginout_againmessage", "string", getContext().getPackageName());
			if(idtext<=0){
				Log.e("efun", "请在stirng.xml中设置efun_loginout_text");
			}
			if(idmessage<=0){
				Log.e("efun", "请在stirng.xml中设置efun_loginout_message");
			}
			if(againmessage<=0){
				Log.e("efun", "请在stirng.xml中设置efun_loginout_againmessage");
			}
		}catch (Exception e){}

		 // Sizing matches EfunViewTitle: width 800 gives height 110, inner height 93 and a margin
		 // of 10, unless the getSreen()[0] cap is lower.
		 height =(int) (width*0.1375f );
		 int maxheight=(int) (EfunViewConstant.getSreen(getContext())[0]*0.1375f);
		 if(height>maxheight){
			 height=maxheight;
		 }
		// Unlike the image-only bar, this one takes the given width instead of matching its
		// parent.
		ll = new LayoutParams(width, height);
		setLayoutParams( ll);
	    setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(getContext(), EfunResourceUtil.findDrawableIdByName(getContext(), "efun_kr_basetitlebg")));
	    
	    int heightByEfun = (int) (height*0.85f);
	    int distence = (int) (heightByEfun*0.114285715f);
	    	rlLayout = new RelativeLayout(getContext());
	    	rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, heightByEfun));
	    	addView(rlLayout);
	    
			// The text is always created and added, even when hidden, so setAllowShowText and
			// setClickListener can reach it later.
			back = new TextView(getContext());
			this.back.setId(backId);
		   // The text width wraps its content while its height matches the button slot, and center
		   // gravity puts the text in the middle of that height.
		   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,heightByEfun);
		   params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		   params.leftMargin=distence;

			this.back.setLayoutParams(params);
		    this.back.setGravity(Gravity.CENTER);
		    this.back.setText(titleText);
		    this.back.setTextColor(Color.RED);
			this.back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			this.back.getPaint().setAntiAlias(true);

			rlLayout.addView(this.back);
		if(!allowShow){
			this.back.setVisibility(GONE);
		}else{
			back.setVisibility(VISIBLE);
		}


		// When the close button is present, it sits at the right edge with the same margin the
		// text has on the left.
		if(close){
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(heightByEfun, heightByEfun);
			this.close = new ImageView(getContext());
			this.close.setId(closeId);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params1.rightMargin = distence;
			this.close.setLayoutParams(params1);
			this.close.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), "efun_kr_editicon_close_down", "efun_kr_editicon_close_up"));
			rlLayout.addView(this.close);
		}
		
	}
	
	public void setTitleMessageByEfun(String resource ){
		 SoftReference<Bitmap> sbp = new SoftReference<Bitmap>(BitmapFactory.decodeResource(this.getResources(), EfunResourceUtil.findDrawableIdByName(getContext(), resource)));
		 float imageWidth =sbp.get().getWidth();
		 float imageHeight =sbp.get().getHeight();
			titleLayout = new LinearLayout(getContext());
			 // The title image gets a third of the bar height and a width that keeps its ratio,
			 // centered across the full width.
			 int heightByEfun = height/3;
			 int widthByEfun = (int) (heightByEfun*imageWidth/imageHeight);
			 
		    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(widthByEfun, heightByEfun);
			 int marginTop = (height-heightByEfun)/2;
			 int marginSide =(width-widthByEfun)/2;
			
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleParams.leftMargin=marginSide;
			titleParams.rightMargin=marginSide;
			titleParams.topMargin=marginTop;
			titleLayout.setLayoutParams(titleParams);
			titleLayout.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(getContext(), EfunResourceUtil.findDrawableIdByName(getContext(), resource)));
			rlLayout.addView(titleLayout);
	}
	
	public int getHeightByEfun(){
		return height;
	}
	
	/**
	 * Clearing the fields makes later setClickListener and setAllowShowText calls do nothing
	 * beyond storing the flag.
	 */
	public void destoryByEfun(){
		try{
			back = null;
			close =null;
			titleLayout =null;
			rlLayout =null;
			ll=null;
			this.destroyDrawingCache();
		}catch(Exception e){}
	}
	
	public void setClickListener(OnClickListener backListener,OnClickListener closeListener){
		if(back!=null){
			back.setOnClickListener(backListener);
		}
		if(close!=null){
			close.setOnClickListener(closeListener);
		}
	}

}
