/*
 * Describes a request to the /dingtalk/getRecordLog path that carries a year and a month as int
 * fields, filled through chained setters.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetRecordLogApi implements IRequestApi {
    /**
     * Stays 0 when never set, because an int field cannot be null.
     */
    private int year;
    private int month;

    public int getYear() {
        return year;
    }

    public GetRecordLogApi setYear(int year) {
        this.year = year;
        return this;
    }

    public int getMonth() {
        return month;
    }

    public GetRecordLogApi setMonth(int month) {
        this.month = month;
        return this;
    }

    @Override
    public String getApi() {
        return "/dingtalk/getRecordLog";
    }
}
