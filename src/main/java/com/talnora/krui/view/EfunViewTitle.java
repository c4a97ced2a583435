/*
 * Builds a title bar whose height is a fixed share of a given width. It has optional back and
 * close image buttons at the left and right edges and an optional centered title image. Call init
 * first, since it sets the height and the inner RelativeLayout that setTitleMessageByEfun adds to.
 * setClickListener attaches listeners only to buttons init created, and destoryByEfun drops all
 * these references.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.util.EfunViewConstant;

import java.lang.ref.SoftReference;

public class EfunViewTitle extends LinearLayout {
	LayoutParams ll;
	/**
	 * Ids are generated per instance, so the two buttons get distinct ids inside the
	 * RelativeLayout.
	 */
	int backId = View.generateViewId() ;
	int closeId = View.generateViewId() ;
	
	private ImageView back;
	private  ImageView close;
	private LinearLayout titleLayout;
	private int height;
	private int width;
	private int titleAreWidth;
	RelativeLayout rlLayout; 
	
	public EfunViewTitle(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor sets width. With the other one width stays 0, so init logs an error
	 * and the bar gets height 0.
	 */
	public EfunViewTitle(Context context,int width) {
		super(context);
		setKeepScreenOn(true);
		this.width=width;
	}
	
	public void init(boolean back,boolean close){
		if(width<=0){
			Log.e("efun", "EfunViewTitle控件中的width未设置");
		}

		int backWidth = 0;
		int closeWidth = 0;

		 // Height is 13.75% of width, capped at the same share of getSreen()[0]. For example,
		 // width 800 gives height 110, buttons 93 by 93 (110*0.85 truncated) and a side margin of
		 // 10.
		 height =(int) (width*0.1375f );
		 int maxheight=(int) (EfunViewConstant.getSreen(getContext())[0]*0.1375f);
		 if(height>maxheight){
			 height=maxheight;
		 }
		ll = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		setLayoutParams( ll);
	    setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(getContext(), EfunResourceUtil.findDrawableIdByName(getContext(), "efun_kr_basetitlebg")));
	    
	    int heightByEfun = (int) (height*0.85f);
	    int distence = (int) (heightByEfun*0.114285715f);
	    	rlLayout = new RelativeLayout(getContext());
	    	rlLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, heightByEfun));
	    	addView(rlLayout);
	    
		if(back){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(heightByEfun, heightByEfun);
			this.back = new ImageView(getContext());
			this.back.setId(backId);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.leftMargin = distence;
			this.back.setLayoutParams(params);
			this.back.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), "efun_kr_basetitle_back_down", "efun_kr_basetitle_back_up"));
			rlLayout.addView(this.back);
			backWidth = heightByEfun + distence;
		}
		

		if(close){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(heightByEfun, heightByEfun);
			this.close = new ImageView(getContext());
			this.close.setId(closeId);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.rightMargin = distence;
			this.close.setLayoutParams(params);
			this.close.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(), "efun_kr_editicon_close_down", "efun_kr_editicon_close_up"));
			rlLayout.addView(this.close);
			closeWidth = heightByEfun + distence;
		}
		
		// This is the space left for the title: width minus twice the back slot if there is a back
		// button, otherwise minus twice the close slot, otherwise the whole width. With the
		// numbers above and a back button, 800-2*103 = 594.
		titleAreWidth = this.width - (backWidth==0 ? (closeWidth==0 ? 0 : closeWidth*2) : backWidth*2);
	}
	
	public void setTitleMessageByEfun(String resource ){
		 // The bitmap is decoded only to read its size for the aspect ratio. If decodeResource
		 // gives null, getWidth throws.
		 SoftReference<Bitmap> sbp = new SoftReference<Bitmap>(BitmapFactory.decodeResource(this.getResources(), EfunResourceUtil.findDrawableIdByName(getContext(), resource)));
		 float imageWidth =sbp.get().getWidth();
		 float imageHeight =sbp.get().getHeight();
			titleLayout = new LinearLayout(getContext());
			 // The title image is a third of the bar height, with its width scaled to keep the
			 // image's ratio. For example, height 110 and a 200 by 50 image give 36 by 144, a top
			 // margin of 37 and side margins of (800-144)/2 = 328.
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
	 * Exceptions are swallowed. After this, setClickListener does nothing and
	 * setTitleMessageByEfun fails on the null rlLayout.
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
