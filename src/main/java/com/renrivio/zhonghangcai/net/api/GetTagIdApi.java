/*
 * Request description for the library: getApi supplies the path, and the one field carries the
 * shelf name as the only parameter.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * describe：按货位名称取标签 id
 */
public final class GetTagIdApi implements IRequestApi {

    /**
     * The field name is the parameter key the server reads.
     */
    private String c_shelf_name;

    /**
     * Its one caller (ui/mashangban/BindRackActivity) sends only c_shelf_name and reads the answer
     * msg → [{result: tag id}]. No file of the app names the path; it is assumed beside the other
     * 码上办 calls.
     */
    @Override
    public String getApi() {
        return "/query/qrcode/getTagId";
    }

    public GetTagIdApi setC_shelf_name(String c_shelf_name) {
        this.c_shelf_name = c_shelf_name;
        // Returns this so the setter can be chained inside the request call.
        return this;
    }
}
