/*
 * Describes the request to /user/modifyUserInfo/submitAuthNote, whose only field is note.
 * UploadAuthPicApi sends a note alongside a file.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 提交备注内容
 */
public final class SubmitAuthApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/submitAuthNote";
    }

    private String note;

    public String getNote() {
        return note;
    }

    public SubmitAuthApi setNote(String note) {
        this.note = note;
        return this;
    }
}
