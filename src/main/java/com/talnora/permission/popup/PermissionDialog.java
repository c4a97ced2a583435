/*
 * Builds the permission explanation popup from string resources and shows it in a plain dialog the
 * player cannot cancel. On confirm it requests only those listed runtime permissions that are
 * still denied. The check runs when confirm is tapped, so a permission granted between showing and
 * tapping is not asked for again. The player's answer arrives in the activity's
 * onRequestPermissionsResult under REQUEST_CODE. The callback here runs right after the request is
 * issued, not after the player answers it.
 */
package com.talnora.permission.popup;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.permission.popup.callback.EfunPermissionPopupCallback;
import com.talnora.permission.popup.view.PermissionPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the player which permissions the game uses (the runtime permissions of the manifest).
 * Confirm asks for those not yet granted, closes the popup and then calls the callback, if any.
 */
public class PermissionDialog {

    /**
     * The request code the activity sees in onRequestPermissionsResult for this popup's request.
     */
    private static final int REQUEST_CODE = 30;

    /**
     * The permissions checked and requested on confirm; the popup lists PERMISSION_TEXTS, so
     * adding a permission here also needs a text there.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // The string resources describing PERMISSIONS, in the same order.
    private static final String[] PERMISSION_TEXTS = {
            "efun_permission_phone",
            "efun_permission_camera",
            "efun_permission_storage"
    };

    /**
     * Must run on the main thread with a live activity, because it builds views and shows a Dialog
     * at once.
     */
    public static void popupPermissionDialog(final Activity activity, PermissionPopupView.ConfirmPosition position, final EfunPermissionPopupCallback callback) {
        String[] items = new String[PERMISSION_TEXTS.length];
        for (int i = 0; i < PERMISSION_TEXTS.length; i++) {
            items[i] = EfunResourceUtil.findStringByName(activity, PERMISSION_TEXTS[i]);
        }
        PermissionPopupView view = new PermissionPopupView(activity,
                EfunResourceUtil.findStringByName(activity, "efun_permission_title"),
                EfunResourceUtil.findStringByName(activity, "efun_permission_message"),
                items,
                EfunResourceUtil.findStringByName(activity, "efun_permission_confirm"));

        final Dialog dialog = new Dialog(activity);
        // The title bar must be dropped before setContentView, because Android only accepts window
        // features requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // With cancel off, the back key and outside taps do nothing, so confirm is the only way to
        // close the popup and reach the callback.
        dialog.setCancelable(false);
        view.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: if only CAMERA is already granted, missing becomes [READ_PHONE_STATE,
                // WRITE_EXTERNAL_STORAGE] and only those two are requested.
                List<String> missing = new ArrayList<String>();
                for (String permission : PERMISSIONS) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                Log.i("efun", "permission popup confirmed, asking for " + missing);
                // When everything is already granted, no request is made, so
                // onRequestPermissionsResult is not called at all.
                if (!missing.isEmpty()) {
                    ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
                }
                // Dismissing before onFinish lets the callback open another dialog or screen
                // without this one left on top.
                dialog.dismiss();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        dialog.show();
    }
}
