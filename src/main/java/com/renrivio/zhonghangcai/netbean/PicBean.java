/*
 * Bundles a picture's index, bitmap and file name in one immutable holder: the fields are final
 * and are set once by the constructor, which accepts null and any index without checks.
 */
package com.renrivio.zhonghangcai.netbean;

import android.graphics.Bitmap;

/**
 * 认证图片：序号、图片、文件名
 */
public final class PicBean {

    private final int index;
    private final Bitmap bitmap;
    private final String fileName;

    public PicBean(int index, Bitmap bitmap, String fileName) {
        this.index = index;
        // The bitmap is stored by reference, so changes made to it elsewhere show through here.
        this.bitmap = bitmap;
        this.fileName = fileName;
    }

    public int getIndex() {
        return index;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFileName() {
        return fileName;
    }
}
