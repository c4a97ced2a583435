/*
 * Static helpers that read the display size and turn drawable resources into BitmapDrawables,
 * including a pressed/normal state drawable looked up by resource name.
 */
package com.talnora.krui.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talnora.core.tools.EfunResourceUtil;

/**
 * Screen size and the drawables the Korean UI views are built from.
 */
public class EfunViewConstant {

    private EfunViewConstant() {
    }

    /**
     * The display's width and height in pixels.
     */
    public static int[] getSreen(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Index 0 is the width and 1 the height in the current orientation. CocAlertDialog takes
        // the smaller of the two, so its size is the same either way.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static BitmapDrawable getBitmapDrawable(Context context, int id) {
        // A new bitmap is decoded on each call, scaled for the screen density; nothing is cached.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), id));
    }

    /**
     * A drawable showing pressedName while pressed and normalName otherwise (both drawable names).
     */
    public static Drawable setClickState(Context context, String normalName, String pressedName) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first state that matches, and the empty
        // state set matches every state. The pressed entry therefore has to be added first, or it
        // would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed},
                getBitmapDrawable(context, EfunResourceUtil.findDrawableIdByName(context, pressedName)));
        drawable.addState(new int[]{},
                getBitmapDrawable(context, EfunResourceUtil.findDrawableIdByName(context, normalName)));
        return drawable;
    }
}
