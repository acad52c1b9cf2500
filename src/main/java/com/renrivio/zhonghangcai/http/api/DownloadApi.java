/*
 * Describes a file download served from LIVE_BOS_URL rather than the client's default server:
 * getHost supplies that host, and the request carries the file's uuid plus a fileType that is
 * always "systemFile".
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.renrivio.zhonghangcai.http.Constant;

public final class DownloadApi implements IRequestApi, IRequestServer {

    private String uuid;

    private final String fileType = "systemFile";

    @Override
    public String getHost() {
        return Constant.LIVE_BOS_URL;
    }

    @Override
    public String getApi() {
        return "/livecloud/project/batchPrint/downloadFile.action";
    }

    public DownloadApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
