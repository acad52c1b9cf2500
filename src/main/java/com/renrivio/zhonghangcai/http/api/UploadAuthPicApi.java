/*
 * Request to the submitAuthAttach path that carries a file's data and name plus a note, all as
 * strings. Every setter returns this, so all three can be set in one chain.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class UploadAuthPicApi implements IRequestApi {
    /**
     * Because this field is a String, the caller has to turn any file content into text before
     * passing it to setFileData.
     */
    private String fileData;
    private String fileName;
    /**
     * SubmitAuthApi also has a note field, but it posts to a different path.
     */
    private String note;

    public String getFileData() {
        return fileData;
    }

    public UploadAuthPicApi setFileData(String fileData) {
        this.fileData = fileData;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public UploadAuthPicApi setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getNote() {
        return note;
    }

    public UploadAuthPicApi setNote(String note) {
        this.note = note;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/submitAuthAttach";
    }
}
