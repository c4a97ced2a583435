package com.talnora.krui.callback;

import android.os.Bundle;

/**
 * Result of an Instagram share; an error carries its text under "errorMsg".
 */
public interface EfunInstagramCallback {

    void efunShareSuccess(Bundle bundle);

    void efunShareError(Bundle bundle);
}
