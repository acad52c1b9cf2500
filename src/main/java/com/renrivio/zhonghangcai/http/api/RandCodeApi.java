/*
 * Request whose path is built at call time from a type segment, while mobile is an ordinary field.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

/**
 * 获取验证码
 */
public final class RandCodeApi implements IRequestApi {
    /**
     * HttpIgnore keeps type out of the fields the http library sends; type only shapes the path.
     */
    @HttpIgnore
    private String type;
    private String mobile;

    @Override
    public String getApi() {
        // setType("x") gives /user/x/getRandCode; without setType, the concatenation inserts the
        // text null.
        return "/user/" + this.type + "/getRandCode";
    }
    public RandCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
    public RandCodeApi setType(String type) {
        this.type = type;
        return this;
    }

    public String getMobile() {
        return this.mobile;
    }

}
