/*
 * Request for /business/meeting/roomDetail keyed by roomId and a date string, both set through
 * chainable setters; the date format is left to the caller.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class RoomDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/meeting/roomDetail";
    }

    private String roomId;

    public RoomDetailApi setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    private String date;

    public RoomDetailApi setDate(String date) {
        this.date = date;
        return this;
    }
}
