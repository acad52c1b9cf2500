/*
 * Pairs a file name with the bitmap to upload. Both are mutable and start null, and setBitmap
 * keeps a reference to the bitmap without copying it.
 */
package com.renrivio.zhonghangcai.netbean;

import android.graphics.Bitmap;

/**
 * 待上传的图片
 */
public final class UploadBean {

    private String fileName;
    private Bitmap bitmap;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
