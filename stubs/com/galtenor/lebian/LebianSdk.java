// Stand-in for the Lebian resource downloader: state in memory; nothing to download, so queries answer "no update" and a download finishes at once.
package com.galtenor.lebian;

import android.content.Context;
import android.util.Log;

public class LebianSdk {

    /** The answer to queryUpdate when the installed resources are current. */
    public static final int UPDATE_RESULT_NO_UPDATE = 0;

    private static final String TAG = "Lebian";

    private static boolean downloadOpen = true;

    private static boolean downloadFinished = false;

    private static IDownloadProportionCallback proportionCallback = null;

    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String tag) {
        Log.i(TAG, "queryUpdate(" + tag + ") -> " + UPDATE_RESULT_NO_UPDATE);
        callback.onUpdateResult(UPDATE_RESULT_NO_UPDATE);
    }

    /**
     * Fetches the remaining resources while downloading is open. There are none, so the download
     * finishes at once.
     */
    public static void downloadFullRes(Context context) {
        Log.i(TAG, "downloadFullRes (download " + (downloadOpen ? "open" : "closed") + ")");
        if (downloadOpen) {
            finishDownload();
        }
    }

    public static void openDownload(Context context) {
        Log.i(TAG, "openDownload");
        downloadOpen = true;
        finishDownload();
    }

    public static void closeDownload(Context context) {
        Log.i(TAG, "closeDownload");
        downloadOpen = false;
    }

    /**
     * Keeps the callback (the latest replaces an earlier one); it hears 100 when the download
     * finishes, or now if it already has.
     */
    public static void getDownloadProportion(Context context, IDownloadProportionCallback callback) {
        proportionCallback = callback;
        if (downloadFinished) {
            callback.onDownloadProportion(100);
        }
    }

    public static boolean isDownloadFinished(Context context) {
        Log.i(TAG, "isDownloadFinished -> " + downloadFinished);
        return downloadFinished;
    }

    private static void finishDownload() {
        downloadFinished = true;
        Log.i(TAG, "download finished: 100");
        if (proportionCallback != null) {
            proportionCallback.onDownloadProportion(100);
        }
    }
}
