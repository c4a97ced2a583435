package com.talnora.krui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talnora.krui.res.CocRes;
import com.talnora.krui.util.EfunViewConstant;

/**
 * Title bar of the login panel: a close button on the right, a back button on the left when a
 * listener is given, and a title image in the middle when its drawable id is not 0.
 */
public class CocTitleView extends CocBaseView {

    public CocTitleView(Context context) {
        super(context);
    }

    /**
     * The bar is width wide and width/ratio high; the buttons are squares of 70% of that height.
     */
    public void init(int width, OnClickListener closeClick, OnClickListener backClick, int titleDrawableId, float ratio) {
        height = (int) (width / ratio);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
        int buttonSize = (int) (height * 0.7f);
        int margin = (height - buttonSize) / 2;

        ImageView close = new ImageView(getContext());
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeParams.rightMargin = margin;
        close.setLayoutParams(closeParams);
        close.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(),
                CocRes.Drawable.DRAWABLE_UI_CLOSE_UP, CocRes.Drawable.DRAWABLE_UI_CLOSE_DOWN));
        close.setOnClickListener(closeClick);
        addView(close);

        if (backClick != null) {
            ImageView back = new ImageView(getContext());
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            backParams.leftMargin = margin;
            back.setLayoutParams(backParams);
            back.setBackgroundDrawable(EfunViewConstant.setClickState(getContext(),
                    CocRes.Drawable.DRAWABLE_UI_BACK_UP, CocRes.Drawable.DRAWABLE_UI_BACK_DOWN));
            back.setOnClickListener(backClick);
            addView(back);
        }

        if (titleDrawableId != 0) {
            // The title keeps its own aspect ratio at half the bar height.
            ImageView title = new ImageView(getContext());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, height / 2);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            title.setLayoutParams(titleParams);
            title.setAdjustViewBounds(true);
            title.setImageResource(titleDrawableId);
            addView(title);
        }
    }
}
