/*
 * Describes the request to /user/modifyUserInfo/submitAuthAttach. It carries file content, a file
 * name and a note as plain string fields, each set through a setter that returns this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 提交身份信息-文件
 */
public final class UploadAuthPicApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/submitAuthAttach";
    }

    /**
     * fileData is a String, so the file's bytes must be turned into text before it is set.
     * fileName and note travel beside it as ordinary fields.
     */
    private String fileData;
    private String fileName;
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
}
