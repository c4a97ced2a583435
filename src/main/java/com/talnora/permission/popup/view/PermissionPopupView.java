/*
 * Lays out the permission popup in code, with no XML layout. It is a white vertical LinearLayout
 * holding a bold centred title, a grey message, one bulleted line per item string and a confirm
 * button. Spacing is given in dp and converted to pixels with the display density, while text
 * sizes use sp. The view attaches no click handling, so its owner wires the button through
 * getConfirmButton.
 */
package com.talnora.permission.popup.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The permission popup's content: a title, a message, one line per permission the game uses and
 * a centred confirm button.
 */
public class PermissionPopupView extends LinearLayout {

    /** Where the caller asks for the confirm button; the popup centres it. */
    public enum ConfirmPosition {
        CENTER
    }

    /**
     * Created in the constructor, so it is non-null for the whole life of the view.
     */
    private Button confirmButton;

    public PermissionPopupView(Context context, String title, String message, String[] items, String confirmText) {
        super(context);
        // 20 dp on every side; at density 2.0 this is 40 pixels.
        int padding = dp(20);
        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        messageParams.bottomMargin = dp(8);
        addView(messageView, messageParams);

        // One row per item, in array order; an empty array leaves only the title, the message and
        // the button.
        for (String item : items) {
            TextView itemView = new TextView(context);
            itemView.setText("• " + item);
            itemView.setTextColor(Color.BLACK);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = dp(4);
            addView(itemView, itemParams);
        }

        confirmButton = new Button(context);
        confirmButton.setText(confirmText);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        // The button can be centred because the parent is vertical and the button wraps its
        // content instead of filling the width.
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(confirmButton, buttonParams);
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    private int dp(int value) {
        // Truncates rather than rounds: 12 dp at density 1.5 gives 18.0, so 18, and 5 dp at
        // density 1.5 gives 7.5, so 7.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
