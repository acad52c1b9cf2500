/*
 * Describes the request to /query/part/list. It carries two fields, stock_id and serial_id, each
 * set through a setter that returns this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 零件列表
 */
public final class QueryPartListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/part/list";
    }

    /**
     * Either field left unset stays null, and nothing here requires both to be filled.
     */
    private String stock_id;
    private String serial_id;

    public String getStock_id() {
        return stock_id;
    }

    public QueryPartListApi setStock_id(String stock_id) {
        this.stock_id = stock_id;
        return this;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public QueryPartListApi setSerial_id(String serial_id) {
        this.serial_id = serial_id;
        return this;
    }
}
