/*
 * Request for the second register path that carries four string fields describing the new user.
 * Every setter returns this, so a caller can fill all the fields in one chain; any field left
 * unset stays null.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 注册第二步
 */
public final class RegisterTwoApi implements IRequestApi {
    /**
     * RegisterOneApi also has a mobile field, but each request holds its own, so setting it on one
     * does not fill the other.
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

    @Override
    public String getApi() {
        return "/user/register/second";
    }
}
