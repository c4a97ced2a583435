/*
 * Builds an agreement row in code and keeps whether it is ticked in one field. init must run
 * before any other method, since it creates the views that the setters and showChecked use. Taps
 * on the box or the label flip the field and redraw the box image. Taps on the arrow go only to
 * the listener set through setOnClickForward. The parent reads isChecked and uses getViewHeight
 * and getViewMargin to place other views.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.res.CocRes;

/**
 * One agreement row: a check box that a tap toggles, the label image, and an arrow that opens the
 * agreement (setOnClickForward).
 */
public class CocProxyCheckView extends CocBaseView {

    private ImageView checkBox;

    private ImageView forward;

    private boolean checked = false;

    private int margin;

    public CocProxyCheckView(Context context) {
        super(context);
    }

    /**
     * The row is width/ratio high; its content is inset by getViewMargin() on both sides.
     */
    public RelativeLayout.LayoutParams init(int width, int drawableId, float ratio) {
        // Example: width 600 and ratio 8 give a 75px row, 30px side margins, and a 45px square box
        // and arrow.
        height = (int) (width / ratio);
        margin = width / 20;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(params);
        int boxSize = (int) (height * 0.6f);

        checkBox = new ImageView(getContext());
        // Generated ids are needed because the label's RIGHT_OF and LEFT_OF rules refer to the box
        // and the arrow by id.
        checkBox.setId(View.generateViewId());
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(boxSize, boxSize);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        boxParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        boxParams.leftMargin = margin;
        checkBox.setLayoutParams(boxParams);
        addView(checkBox);

        forward = new ImageView(getContext());
        forward.setId(View.generateViewId());
        RelativeLayout.LayoutParams forwardParams = new RelativeLayout.LayoutParams(boxSize, boxSize);
        forwardParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        forwardParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        forwardParams.rightMargin = margin;
        forward.setLayoutParams(forwardParams);
        forward.setImageResource(EfunResourceUtil.findDrawableIdByName(getContext(), CocRes.Drawable.DRAWABLE_UI_PROXY_NEXT));
        addView(forward);

        // The label sits between the box and the arrow at half the row height.
        ImageView label = new ImageView(getContext());
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height / 2);
        labelParams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        labelParams.addRule(RelativeLayout.LEFT_OF, forward.getId());
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Half the margin keeps the label close to the box. It has no right margin, so it may run
        // up to the arrow.
        labelParams.leftMargin = margin / 2;
        label.setLayoutParams(labelParams);
        label.setAdjustViewBounds(true);
        // FIT_START keeps the label image against its left edge when the span between box and
        // arrow is wider than the image.
        label.setScaleType(ImageView.ScaleType.FIT_START);
        label.setImageResource(drawableId);
        addView(label);

        // The same listener serves both box and label, so a tap on either flips the state once;
        // the arrow is not wired to it.
        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = !checked;
                showChecked();
            }
        };
        checkBox.setOnClickListener(toggle);
        label.setOnClickListener(toggle);
        // Draws the unchecked box at once, since checked starts false and the box has no image
        // until now.
        showChecked();
        return params;
    }

    private void showChecked() {
        checkBox.setImageResource(EfunResourceUtil.findDrawableIdByName(getContext(),
                checked ? CocRes.Drawable.DRAWABLE_UI_CB_CHECKED : CocRes.Drawable.DRAWABLE_UI_CB_UNCHECK));
    }

    public void setOnClickForward(OnClickListener click) {
        forward.setOnClickListener(click);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * This and getViewMargin return 0 until init has run.
     */
    public int getViewHeight() {
        return height;
    }

    public int getViewMargin() {
        return margin;
    }
}
