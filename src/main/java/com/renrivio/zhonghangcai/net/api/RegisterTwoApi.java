/*
 * Describes the second registration request, at /user/register/second. It carries the profile
 * fields mobile, userName, userCompany and userEmail. Each setter returns this, so a request can
 * be built in one chained expression.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 注册-第二步
 */
public final class RegisterTwoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/register/second";
    }

    /**
     * mobile is set again in this step, and nothing here ties it to the number given to
     * RegisterOneApi. The caller must supply the same value both times.
     */
    private String mobile;
    private String userName;
    private String userCompany;
    private String userEmail;

    public String getMobile() {
        return mobile;
    }

    public RegisterTwoApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public RegisterTwoApi setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public RegisterTwoApi setUserCompany(String userCompany) {
        this.userCompany = userCompany;
        return this;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public RegisterTwoApi setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }
}
