/*
 * Gives the request library its host, always Constant.BASEURL, so changing that constant retargets
 * every request.
 */
package com.renrivio.zhonghangcai.net;

import com.hjq.http.config.IRequestServer;

/**
 *    desc   : 网络请求服务器配置
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return Constant.BASEURL;
    }
}
