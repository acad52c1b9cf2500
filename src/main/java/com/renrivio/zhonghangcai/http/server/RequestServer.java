/*
 * Supplies the base host for requests made through the EasyHttp library, such as the relative
 * "/system/update" call.
 */
package com.renrivio.zhonghangcai.http.server;

import com.hjq.http.config.IRequestServer;

/**
 * API Params Interface Server
 */
public final class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return "https://api-matrix.company.example:81";
    }
}
