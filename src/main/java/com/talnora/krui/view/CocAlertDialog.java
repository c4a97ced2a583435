/*
 * Builds a vertical layout in code: a title image, a centred message and a row of image buttons,
 * all sized from the shorter side of the screen. The constructor lays everything out and calls
 * show() at its end, so setMessage and the listener setters act on a dialog that is already on
 * screen. Each click handler reads its listener field at click time, so a listener set after
 * showing still takes effect. A click with no listener only closes the dialog.
 */
package com.talnora.krui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krui.res.CocRes;
import com.talnora.krui.util.EfunViewConstant;

/**
 * The Korean UI's message dialog; it shows itself when made. It has a submit button and, with
 * style 1, a second (bind) button beside it. A button closes the dialog and then calls its
 * listener with the dialog.
 */
public class CocAlertDialog extends Dialog {

    private TextView message;

    private DialogInterface.OnClickListener submitListener;

    private DialogInterface.OnClickListener otherListener;

    public CocAlertDialog(Context context) {
        this(context, 0);
    }

    public CocAlertDialog(Context context, int style) {
        super(context);
        // A window feature has to be requested before any content is set, otherwise Android
        // throws, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int[] screen = EfunViewConstant.getSreen(context);
        // Example: a 1080x1920 screen gives width 864, buttonWidth 302, buttonHeight 100 (so 50px
        // message text) and padding 43.
        int width = (int) (Math.min(screen[0], screen[1]) * 0.8f);
        int buttonWidth = (int) (width * 0.35f);
        int buttonHeight = buttonWidth / 3;
        int padding = width / 20;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundDrawable(EfunViewConstant.getBitmapDrawable(context,
                EfunResourceUtil.findDrawableIdByName(context, CocRes.Drawable.DRAWABLE_DIALOG_BG)));

        ImageView title = new ImageView(context);
        // The title is as high as a button, and adjustViewBounds makes it as wide as its image's
        // aspect ratio allows.
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, buttonHeight));
        title.setAdjustViewBounds(true);
        title.setImageResource(EfunResourceUtil.findDrawableIdByName(context, CocRes.Drawable.DRAWABLE_DIALOG_TITLE));
        layout.addView(title);

        message = new TextView(context);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = padding;
        messageParams.bottomMargin = padding;
        message.setLayoutParams(messageParams);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.BLACK);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight / 2f);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        layout.addView(buttons);

        ImageView submit = new ImageView(context);
        submit.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
        submit.setBackgroundDrawable(EfunViewConstant.setClickState(context,
                CocRes.Drawable.DRAWABLE_DIALOG_SUBMIT_UP, CocRes.Drawable.DRAWABLE_DIALOG_SUBMIT_DOWN));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so a listener may open another
                // dialog without this one staying on top.
                dismiss();
                if (submitListener != null) {
                    submitListener.onClick(CocAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        buttons.addView(submit);

        // Any style other than 1, including the default 0, gets only the submit button.
        if (style == 1) {
            ImageView other = new ImageView(context);
            LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            otherParams.leftMargin = padding;
            other.setLayoutParams(otherParams);
            other.setBackgroundDrawable(EfunViewConstant.setClickState(context,
                    CocRes.Drawable.DRAWABLE_DIALOG_BIND_UP, CocRes.Drawable.DRAWABLE_DIALOG_BIND_DOWN));
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (otherListener != null) {
                        // The bind button reports BUTTON_NEGATIVE and the submit button
                        // BUTTON_POSITIVE, so one listener can tell them apart.
                        otherListener.onClick(CocAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            buttons.addView(other);
        }

        // The content is fixed at the computed width, and its height follows the message text.
        setContentView(layout, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The window background is made transparent so only the dialog bitmap is drawn, without
        // the default dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show();
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    /**
     * Listener of the submit button.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        // May be null, in which case the button only closes the dialog.
        submitListener = listener;
    }

    /**
     * Listener of the second button (style 1).
     */
    public void setOnClickListenerByOther(DialogInterface.OnClickListener listener) {
        otherListener = listener;
    }
}
