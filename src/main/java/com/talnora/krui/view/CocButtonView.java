package com.talnora.krui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A row width wide holding one centred image button.
 */
public class CocButtonView extends CocBaseView {

    private ImageView button;

    public CocButtonView(Context context) {
        super(context);
    }

    /**
     * The row is width/ratio high and the button image fills that height at its own aspect
     * ratio. The returned parameters are the row's own, for the caller to add margins.
     */
    public RelativeLayout.LayoutParams init(int width, int drawableId, float ratio) {
        height = (int) (width / ratio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(params);

        button = new ImageView(getContext());
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        button.setLayoutParams(buttonParams);
        button.setAdjustViewBounds(true);
        button.setImageResource(drawableId);
        addView(button);
        return params;
    }

    public void setOnClickItem(OnClickListener click) {
        button.setOnClickListener(click);
    }
}
