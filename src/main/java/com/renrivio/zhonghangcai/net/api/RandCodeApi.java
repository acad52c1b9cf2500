/*
 * Describes the request that sends a random code to a mobile number.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

/**
 * desc   : 发送随机码
 */
public final class RandCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        // The path is rebuilt on each call. With type "register" it gives
        // /user/register/getRandCode; an unset type gives /user/null/getRandCode.
        return "/user/" + type + "/getRandCode";
    }

    /**
     * HttpIgnore keeps type out of the sent fields, since it only shapes the path.
     */
    @HttpIgnore
    private String type;
    private String mobile;

    public RandCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public RandCodeApi setType(String type) {
        this.type = type;
        return this;
    }

    public String getMobile() {
        return mobile;
    }
}
