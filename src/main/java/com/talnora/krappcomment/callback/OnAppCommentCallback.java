package com.talnora.krappcomment.callback;

/**
 * Told when the rating dialog closes: true after "rate", false after "later".
 */
public interface OnAppCommentCallback {

    void onClose(boolean isRated);
}
