/*
 * Maps the user's authentication status from a response as a single int code.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 用户认证状态bean
 */
public final class UserAuthBean {
    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int c_auth_status;

    public int getC_auth_status() {
        return c_auth_status;
    }

    public void setC_auth_status(int c_auth_status) {
        this.c_auth_status = c_auth_status;
    }
}
