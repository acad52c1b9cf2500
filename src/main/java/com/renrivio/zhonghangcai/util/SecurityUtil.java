/*
 * Builds a time-stamped encrypted token from a password. The text "password|epochMillis" is
 * encrypted with AES/CBC/PKCS5Padding under a constant key and IV, Base64-encoded without line
 * breaks, then passed through EncodingUtil.encodeURIComponent. The key spec and cipher are created
 * on the first call and kept in static fields for later calls.
 */
package com.renrivio.zhonghangcai.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密工具类
 */
public final class SecurityUtil {

    /**
     * The UTF-8 bytes of this key must number 16, 24 or 32 to form an AES key.
     */
    private static final String KEY = "YOUR_AES_KEY_16B";

    /**
     * The bytes of this IV must number 16, the AES block size, or init fails.
     */
    private static final String IV = "kYyUser50kaOAdan";

    /**
     * After doFinal, the cipher returns to the state set by init, so every later call reuses the
     * same key and IV.
     */
    private static Cipher cipher;
    private static SecretKeySpec secretKeySpec;

    /** 生成 LiveBos 密钥：AES 加密 "内容|时间戳" 后 Base64 并做 URI 编码 */
    public static String generateLiveBosKey(String password) {
        if (secretKeySpec == null) {
            secretKeySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
        }
        if (cipher == null) {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            } catch (Exception e) {
                // Any failure to get or initialize the cipher is rethrown unchecked, so callers
                // need no try block.
                throw new RuntimeException(e);
            }
        }

        // The millisecond timestamp means the same password, encrypted in different milliseconds,
        // gives different output.
        String token = password + "|" + System.currentTimeMillis();
        try {
            // Standard Base64 output can contain '+', '/' and '=', and the result is passed
            // through encodeURIComponent.
            return EncodingUtil.encodeURIComponent(Base64.encodeToString(
                    cipher.doFinal(token.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
