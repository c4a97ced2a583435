package com.talnora.krui.callback;

import com.talnora.core.callback.EfunCallBack;

/**
 * Callback of the SDK web page (CocActivitiesActivity), kept in EfunCallbackManager under
 * ACTIVITY_CALLBACK.
 */
public interface EfunActivityCallback extends EfunCallBack {
}
