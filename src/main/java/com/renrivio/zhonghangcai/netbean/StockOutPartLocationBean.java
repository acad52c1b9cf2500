/*
 * Holds where a part sits: shelf name, shelf code and rack name, as strings with getters and
 * setters. No rack code is kept, and no value is checked or defaulted, so unset fields read null.
 */
package com.renrivio.zhonghangcai.netbean;

public class StockOutPartLocationBean {

    private String c_shelf_name;
    private String c_shelf_code;
    private String c_rack_name;

    public String getC_shelf_name() {
        return c_shelf_name;
    }

    public void setC_shelf_name(String c_shelf_name) {
        this.c_shelf_name = c_shelf_name;
    }

    public String getC_shelf_code() {
        return c_shelf_code;
    }

    public void setC_shelf_code(String c_shelf_code) {
        this.c_shelf_code = c_shelf_code;
    }

    public String getC_rack_name() {
        return c_rack_name;
    }

    public void setC_rack_name(String c_rack_name) {
        this.c_rack_name = c_rack_name;
    }
}
