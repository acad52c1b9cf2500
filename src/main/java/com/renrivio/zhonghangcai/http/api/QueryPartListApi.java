/*
 * Request to the part list query path that carries stock_id and serial_id as string fields.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class QueryPartListApi implements IRequestApi {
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

    /**
     * Each setter returns this, so both ids can be set in one chain; an id left unset stays null.
     */
    public QueryPartListApi setSerial_id(String serial_id) {
        this.serial_id = serial_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/part/list";
    }
}
