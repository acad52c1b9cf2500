/*
 * Request to the submitAuthNote path under user-info modification, carrying a single note string.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class SubmitAuthApi implements IRequestApi {
    private String note;

    public String getNote() {
        return note;
    }

    /**
     * Returns this, so the request can be built in one chain.
     */
    public SubmitAuthApi setNote(String note) {
        this.note = note;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/submitAuthNote";
    }
}
