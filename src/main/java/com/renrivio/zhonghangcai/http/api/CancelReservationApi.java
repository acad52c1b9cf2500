/*
 * Describes the request that cancels a meeting reservation at /business/meeting/cancel; the id,
 * set through a chainable setter, is its only parameter.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class CancelReservationApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/meeting/cancel";
    }

    private String id;

    public CancelReservationApi setId(String id) {
        this.id = id;
        return this;
    }
}
