/*
 * Holds a location code and its display name as strings with getters and setters; the pair is not
 * checked, so a code can sit beside a null name.
 */
package com.renrivio.zhonghangcai.netbean;

public class WarehouseBean {

    private String c_location_code;
    private String c_location_name;

    public String getC_location_code() {
        return c_location_code;
    }

    public void setC_location_code(String c_location_code) {
        this.c_location_code = c_location_code;
    }

    public String getC_location_name() {
        return c_location_name;
    }

    public void setC_location_name(String c_location_name) {
        this.c_location_name = c_location_name;
    }
}
