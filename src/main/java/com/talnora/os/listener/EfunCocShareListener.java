package com.talnora.os.listener;

/**
 * Told whether a share succeeded.
 */
public interface EfunCocShareListener {

    void onResult(boolean isSuccess);
}
