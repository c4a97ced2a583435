package com.talnora.krui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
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
     * A content Uri for the image at imagePath, served by the app's FileProvider (the manifest's
     * efunfileprovider): another app may not be handed a file Uri since Android 7.
     */
    public static Uri getContentUri(Context context, String imagePath) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".efunfileprovider", new File(imagePath));
    }
}
