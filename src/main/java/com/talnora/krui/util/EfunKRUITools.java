package com.talnora.krui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Small helpers of the Korean UI.
 */
public class EfunKRUITools {

    private EfunKRUITools() {
    }

    /**
     * Puts the user id on the clipboard (for testers); url is the proxy user URL kept with it and
     * is only logged.
     */
    public static void copyRequestUrlForTest(Context context, String userId, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("userId", userId));
        Log.i("efun", "userId copied, userUrl:" + url);
    }

    /**
     * A file Uri for the image at imagePath.
     */
    public static Uri getContentUri(Context context, String imagePath) {
        return Uri.fromFile(new File(imagePath));
    }
}
