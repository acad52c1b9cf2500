/*
 * Request to the bindRack path under the qrcode query, carrying two tag ids as strings.
 */
package com.renrivio.zhonghangcai.http.api.mashangban;

import com.hjq.http.config.IRequestApi;

public final class BindRackApi implements IRequestApi {
    private String tag_id_1;
    private String tag_id_2;

    public String getTag_id_1() {
        return tag_id_1;
    }

    public BindRackApi setTag_id_1(String tag_id_1) {
        this.tag_id_1 = tag_id_1;
        return this;
    }

    public String getTag_id_2() {
        return tag_id_2;
    }

    /**
     * Both setters return this, so the two ids can be set in one chain; an id left unset stays
     * null.
     */
    public BindRackApi setTag_id_2(String tag_id_2) {
        this.tag_id_2 = tag_id_2;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/qrcode/bindRack";
    }
}
