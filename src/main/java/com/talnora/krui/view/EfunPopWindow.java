/*
 * Bundles the popup setup into one create call that sets the content view, size, focus and
 * outside-touch dismissal. create does not show the window, so the caller must still show it
 * afterwards.
 */
package com.talnora.krui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The web page's menu window; a tap outside closes it.
 */
public class EfunPopWindow extends PopupWindow {

    public EfunPopWindow(Context context) {
        super(context);
    }

    /**
     * Width and height are pixel values or the LayoutParams constants such as MATCH_PARENT and
     * WRAP_CONTENT.
     */
    public void create(View view, int width, int height) {
        setContentView(view);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
