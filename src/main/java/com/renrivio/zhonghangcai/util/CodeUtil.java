/*
 * Generates a captcha image and remembers its text. createBitmap picks four characters, stores
 * them in mCode, and draws them in random dark colours with four interfering lines on a 200x80
 * white bitmap. getCode returns the stored text for comparing with what the user typed. A single
 * lazily created instance holds the current code, so every createBitmap call replaces the code
 * that getCode reports, and createBitmap must run before getCode.
 */
package com.renrivio.zhonghangcai.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：4 位数字和小写字母，带几条干扰线
 */
public final class CodeUtil {

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;

    private static CodeUtil sInstance;

    private final Random mRandom = new Random();
    private String mCode;

    public static CodeUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CodeUtil();
        }
        return sInstance;
    }

    /** 生成新的验证码并画出来 */
    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS[mRandom.nextInt(CHARS.length)]);
        }
        mCode = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < mCode.length(); i++) {
            paint.setColor(randomColor());
            // Characters sit at x = 20, 65, 110, 155. Each baseline is 40 plus 0 to 19, so the
            // text jitters vertically. The text size is 48.
            canvas.drawText(String.valueOf(mCode.charAt(i)), 20 + i * 45, HEIGHT * 0.5f + mRandom.nextInt(HEIGHT / 4), paint);
        }
        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /** 当前验证码（小写） */
    public String getCode() {
        // mCode holds only digits and lowercase letters, so this returns the same text. Compare
        // the input case-insensitively or lowercase it first.
        return mCode.toLowerCase();
    }

    private int randomColor() {
        // Each channel is 0 to 159, so text and lines never come close to the white background.
        return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
    }
}
