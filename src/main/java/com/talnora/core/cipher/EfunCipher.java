package com.talnora.core.cipher;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values kept on the device (login type, user name, password, third-party ids).
 * AES/CBC/PKCS5Padding with a key derived from a fixed phrase and a random IV that is put in
 * front of the cipher text; the result is Base64 text (no line breaks).
 * null and "" come back unchanged, and neither method throws: text that cannot be encrypted or
 * decrypted (for example a plain value written by older code) comes back unchanged as well.
 */
public class EfunCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_PHRASE = "com.talnora.core.cipher.EfunCipher";
    private static final int IV_LENGTH = 16;

    public static String encryptEfunData(String data) {
        if (data == null || "".equals(data)) {
            return data;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("efun", "encryptEfunData failed: " + e.getMessage());
            return data;
        }
    }

    public static String decryptEfunData(String data) {
        if (data == null || "".equals(data)) {
            return data;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return data;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("efun", "decryptEfunData failed: " + e.getMessage());
            return data;
        }
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        return new SecretKeySpec(key, "AES");
    }
}
