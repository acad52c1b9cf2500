/*
 * Holds one shared ScanRequest, configured once in the static block. It is set for QR-code-only
 * scanning with Chinese title, hint and torch texts, a translucent status bar and no album
 * picking.
 */
package com.renrivio.zhonghangcai.util;

import com.alipay.android.phone.scancode.export.ScanRequest;

/**
 * <pre>
 *     desc  : 扫码配置类
 * </pre>
 */
public final class ScanUtil {

    /**
     * 配置扫码参数
     */
    private static final ScanRequest scanRequest = new ScanRequest();
    /**
     * Every caller gets the same instance, so changing a setting on it changes that setting for
     * all later scans.
     */
    public static ScanRequest getInstance() {
        return scanRequest;
    }

    static {
        scanRequest.setScanType(ScanRequest.ScanType.QRCODE);
        scanRequest.setRecognizeType(ScanRequest.RecognizeType.QR_CODE);
        scanRequest.setTitleText("二维码扫描");
        scanRequest.setViewText("请尽量处于光线较好处扫描二维码");
        scanRequest.setOpenTorchText("打开手电筒");
        scanRequest.setCloseTorchText("关闭手电筒");
        scanRequest.setTranslucentStatusBar(true);
        scanRequest.setNotSupportAlbum(true);
    }

    private ScanUtil() { }
}
