/*
 * Two encoders. One post-processes URLEncoder's form encoding into the JavaScript
 * encodeURIComponent form. The other reads a whole file into one buffer and returns it as Base64.
 */
package com.renrivio.zhonghangcai.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具类
 */
public final class EncodingUtil {

    /** 同 JavaScript 的 encodeURIComponent：! ' ( ) ~ 不编码，空格为 %20 */
    public static String encodeURIComponent(String str) {
        try {
            // URLEncoder turns a space into "+" and escapes ! ' ( ) ~. The replacements undo
            // those, so "a b!" becomes "a+b%21" and then "a%20b!". A literal "+" in the input is
            // already "%2B" here, so only spaces are affected.
            return URLEncoder.encode(str, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }

    /** 文件内容转 Base64（NO_WRAP），读取失败返回 null */
    public static String encodeFileToBase64(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length at open time.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int read;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends. Only the offset bytes actually read are encoded below.
            while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            return Base64.encodeToString(bytes, 0, offset, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers must check for null on read failure.
            return null;
        }
    }
}
