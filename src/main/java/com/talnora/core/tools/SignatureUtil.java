package com.talnora.core.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;

/**
 * The SHA-1 of a package's signing certificate as upper-case hex, e.g. "AB12..." or, with colons,
 * "AB:12:...". "" when the package or its signature cannot be read.
 */
public class SignatureUtil {

    public static String getSignatureSHA1(Context context, String packageName) {
        return sha1(context, packageName, "");
    }

    public static String getSignatureSHA1WithColon(Context context, String packageName) {
        return sha1(context, packageName, ":");
    }

    private static String sha1(Context context, String packageName, String separator) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(String.format("%02X", digest[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("efun", "getSignatureSHA1 failed: " + e.getMessage());
            return "";
        }
    }
}
