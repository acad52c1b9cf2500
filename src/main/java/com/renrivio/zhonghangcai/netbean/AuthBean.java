/*
 * Maps one permission entry from a server response: a permission name together with its type.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 权限bean
 */
public final class AuthBean {
    private String c_power_name;

    /**
     * The type is held as a String, not a number, so any comparison with it must compare text.
     */
    private String i_power_type;

    public String getC_power_name() {
        return c_power_name;
    }

    public void setC_power_name(String c_power_name) {
        this.c_power_name = c_power_name;
    }

    public String getI_power_type() {
        return i_power_type;
    }

    public void setI_power_type(String i_power_type) {
        this.i_power_type = i_power_type;
    }
}
