/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, using the key and IV from the
 * constants, and returns the ciphertext as single-line Base64.
 */
package com.renrivio.zhonghangcai.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {

    private static final String KEY = "YOUR_AES_KEY_16B";
    public static final String IV = "YOUR_AES_IV_HERE";

    private static SecretKeySpec secretKeySpec;
    private static Cipher cipher;

    public static String encrypt(String src) throws Exception {
        if (secretKeySpec == null) {
            secretKeySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        }
        // The cipher is built and initialised on the first call only; doFinal returns it to that
        // initialised state, so later calls reuse it.
        if (cipher == null) {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
        }

        byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
