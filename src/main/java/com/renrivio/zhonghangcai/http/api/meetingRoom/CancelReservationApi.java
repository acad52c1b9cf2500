/*
 * Describes the request that cancels one meeting room reservation. The EasyHttp library takes the
 * endpoint from getApi and sends the c_id field as a parameter.
 */
package com.renrivio.zhonghangcai.http.api.meetingRoom;

import com.hjq.http.config.IRequestApi;

/**
 * 取消会议预定
 */
public final class CancelReservationApi implements IRequestApi {

    //ID
    private String c_id;

    public String getC_id() {
        return c_id;
    }

    /**
     * Returns this so that a caller can build and set up the request in one chained expression.
     */
    public CancelReservationApi setC_id(String c_id) {
        this.c_id = c_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/business/meetingRoom/cancel";
    }
}
