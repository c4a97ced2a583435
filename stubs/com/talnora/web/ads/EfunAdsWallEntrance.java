// Stand-in for the ad wall / system notice web screen: a plain dialog built from the settings (type, daily hint, close button), nothing from a server.
package com.talnora.web.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnora.web.ads.bean.EfunAdsWallConfigEntity;
import com.talnora.web.ads.inter.EfunAdsWeb;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EfunAdsWallEntrance {

    public enum AdsWallType {
        SYSTEM_NOTICE, ADVERTISE_WALL
    }

    /**
     * Shows the wall unless its daily hint was tapped today; tapping the hint hides this type of
     * wall until tomorrow.
     */
    public static void efunOpenAdsWall(final Activity activity, final EfunAdsWallConfigEntity entity, EfunAdsWeb.CloseCallBack closeCallBack) {
        final String type = entity.getAdsWallType().name();
        final SharedPreferences prefs = activity.getSharedPreferences("EfunAdsWall", Context.MODE_PRIVATE);
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (entity.isShowDailyHint() && today.equals(prefs.getString(type, ""))) {
            Log.i("EfunAdsWall", type + " hidden for today");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(type);
        if (entity.isShowCloseBtn()) {
            builder.setPositiveButton("닫기", null);
        }
        final AlertDialog dialog = builder.create();
        if (entity.isShowDailyHint()) {
            TextView hint = new TextView(activity);
            hint.setText(entity.getDailyHintText());
            hint.setTextColor(Color.WHITE);
            hint.setBackgroundColor(entity.getDailyHintBackgroundColor());
            hint.setGravity(Gravity.CENTER);
            hint.setHeight((int) (activity.getResources().getDisplayMetrics().heightPixels * entity.getDailyHintHeightPercentage()));
            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefs.edit().putString(type, today).apply();
                    Log.i("EfunAdsWall", type + " hidden until tomorrow");
                    dialog.dismiss();
                }
            });
            dialog.setView(hint);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Log.i("EfunAdsWall", type + " closed");
            }
        });
        dialog.show();
        if (entity.isScreenOn()) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Log.i("EfunAdsWall", type + " shown, daily hint " + (entity.isShowDailyHint() ? "\"" + entity.getDailyHintText() + "\" on " + String.format("#%08X", entity.getDailyHintBackgroundColor()) : "off")
                + ", close button " + (entity.isShowCloseBtn() ? "on" : "off"));
    }
}
