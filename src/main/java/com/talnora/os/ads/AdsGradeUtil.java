/*
 * Decides from the string resource efunAppCommentKey whether the store rating prompt is enabled.
 * It also shows that prompt as a dialog with two buttons, and the player's choice goes back
 * through OnAppCommentCallback. allowOpen and efunInit only read and log the key. Nothing in this
 * class records whether the player has already rated.
 */
package com.talnora.os.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.krappcomment.callback.OnAppCommentCallback;

/**
 * The rating window: asks the player to rate the game in the store.
 */
public class AdsGradeUtil extends AdsBaseUtil {

    /**
     * The resource name read by allowOpen and efunInit; the value of that resource is only tested
     * for emptiness.
     */
    private String keyName = "efunAppCommentKey";

    @Override
    public boolean allowOpen(Activity context) {
        String key = getAdsKey(context, keyName);
        // Null and "" both count as unset, so an absent or blank resource turns the prompt off.
        boolean allow = !(key == null || "".equals(key));
        Log.i("efun", "评分" + (allow ? "允许开启" : "不允许开启"));
        return allow;
    }

    public void efunInit(Activity context) {
        Log.i("efun", "评分 init: key=" + getAdsKey(context, keyName));
    }

    /**
     * Shows the rating dialog. "Rate" opens this package's store page and reports onClose(true);
     * "later" reports onClose(false). The dialog cannot be dismissed another way.
     */
    public void efunOpenGrade(final Activity context, final OnAppCommentCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(EfunResourceUtil.findStringByName(context, "efun_grade_title"))
                .setMessage(EfunResourceUtil.findStringByName(context, "efun_grade_message"))
                .setCancelable(false)
                .setPositiveButton(EfunResourceUtil.findStringByName(context, "efun_grade_rate"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("efun", "评分: rate");
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        callback.onClose(true);
                    }
                })
                .setNegativeButton(EfunResourceUtil.findStringByName(context, "efun_grade_later"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("efun", "评分: later");
                        // Reports false and does nothing else; calling efunOpenGrade again shows
                        // the same dialog again.
                        callback.onClose(false);
                    }
                })
                .show();
    }
}
