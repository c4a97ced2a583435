package com.talnora.core.tools;

import android.content.Context;

import com.talnora.core.db.EfunDatabase;

import java.util.UUID;

public class EfunLocalUtil {

    // A file of its own, so that clearing the login data (Efun.db) keeps the device id.
    private static final String FILE = "EFUN.DEVICE";
    private static final String KEY = "EFUN_UUID";

    /**
     * The device id: made once (a random UUID) and kept, so every later call answers the same id.
     */
    public static synchronized String getEfunUUid(Context context) {
        String uuid = EfunDatabase.getSimpleString(context, FILE, KEY);
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            EfunDatabase.saveSimpleInfo(context, FILE, KEY, uuid);
        }
        return uuid;
    }
}
