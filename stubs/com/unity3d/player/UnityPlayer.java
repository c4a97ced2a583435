// Stand-in for the Unity engine's player view: takes injected input events and logs the messages sent to the game.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Hands the event to this view as the engine would receive it; true when the view handled it.
     */
    public boolean injectEvent(InputEvent event) {
        if (event instanceof KeyEvent) {
            return dispatchKeyEvent((KeyEvent) event);
        }
        return dispatchTouchEvent((MotionEvent) event);
    }

    /**
     * What the game receives: one line with tag "Unity", e.g. AndroidFunctionLinker.OnInitSuccess(3).
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
