/*
 * Request to the scan-info path under /query/qrcode that carries one tag id. The id is set through
 * the chaining setter before sending and is null if that setter is never called.
 */
package com.renrivio.zhonghangcai.net.api.mashangban;

import com.hjq.http.config.IRequestApi;

/**
 * describe：扫描信息
 */
public final class ScanApi implements IRequestApi {

    private String tag_id;

    @Override
    public String getApi() {
        return "/query/qrcode/getScanInfo";
    }

    public String getTag_id() {
        return tag_id;
    }

    public ScanApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }
}
