/*
 * Converts images to and from Base64 text. base64ToBitmap decodes, scaleBitmap shrinks an image to
 * at most MAX_SIDE on its longer side, and bitmapToBase64 compresses to JPEG and then encodes
 * without line breaks.
 */
package com.renrivio.zhonghangcai.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类：头像、认证图片与 Base64 互转
 */
public final class BitmapUtil {

    // 上传前图片最长边（px）
    private static final int MAX_SIDE = 800;

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, so callers get null
        // rather than an exception.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 等比缩小到最长边不超过 MAX_SIDE，本来就不大的原样返回 */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.max(width, height);
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // Both sides are scaled by MAX_SIDE / side, with integer division after the multiply:
        // 1600x1200 gives side 1600, then 800x600.
        return Bitmap.createScaledBitmap(bitmap, width * MAX_SIDE / side, height * MAX_SIDE / side, true);
    }

    /** JPEG（质量 70）后 Base64，NO_WRAP */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
