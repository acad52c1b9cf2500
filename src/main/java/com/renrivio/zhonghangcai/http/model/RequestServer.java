/*
 * Supplies the one base host that EasyHttp puts in front of every relative path returned by a
 * getApi method, such as the meeting room endpoints.
 */
package com.renrivio.zhonghangcai.http.model;

import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 请求服务器配置
 */
public final class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return "http://matrix.example:81";
    }
}
