/*
 * Shows the EfunPlatform permission popup on creation and waits for its onFinish callback. Only
 * then does GoGameActivity open MainActivity and close this screen.
 */
package com.evlelor.kr.cocyl.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talnora.os.entrance.EfunPlatform;
import com.talnora.permission.popup.callback.EfunPermissionPopupCallback;

public class FrontActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EfunPlatform.getInstance().efunPermissionDialog(this, new EfunPermissionPopupCallback() {
            @Override
            public void onFinish() {
                GoGameActivity();
            }
        });
    }

    void GoGameActivity() {
        Intent GameActivity = new Intent(FrontActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task, so Back from MainActivity cannot
        // return here.
        GameActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(GameActivity);
        finish();
    }
}
