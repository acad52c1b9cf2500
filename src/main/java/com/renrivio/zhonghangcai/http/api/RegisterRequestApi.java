/*
 * Describes a registration at /user/register with six string parameters: name, mobile, company,
 * email, note and captcha. Each setter stores its value and returns this, so a caller can build
 * the whole request in one chain. Nothing here checks the values, and any field that is never set
 * stays null.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class RegisterRequestApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/register";
    }

    private String name;

    public RegisterRequestApi setName(String name) {
        this.name = name;
        return this;
    }

    private String mobile;

    public RegisterRequestApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    private String company;

    public RegisterRequestApi setCompany(String company) {
        this.company = company;
        return this;
    }

    private String email;

    public RegisterRequestApi setEmail(String email) {
        this.email = email;
        return this;
    }

    private String note;

    public RegisterRequestApi setNote(String note) {
        this.note = note;
        return this;
    }

    private String captcha;

    public RegisterRequestApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }
}
