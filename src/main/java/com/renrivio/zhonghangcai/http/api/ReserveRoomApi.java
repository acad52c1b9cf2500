/*
 * Parameters for booking a room at /business/meeting/reserve: roomId, start, end and note. start
 * and end are plain strings, so their format and order are whatever the caller passes; this class
 * checks neither.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ReserveRoomApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/meeting/reserve";
    }

    private String roomId;

    public ReserveRoomApi setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    private String start;

    public ReserveRoomApi setStart(String start) {
        this.start = start;
        return this;
    }

    private String end;

    public ReserveRoomApi setEnd(String end) {
        this.end = end;
        return this;
    }

    private String note;

    public ReserveRoomApi setNote(String note) {
        this.note = note;
        return this;
    }
}
