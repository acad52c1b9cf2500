/*
 * Parameters for uploading files to /attach/upload together with a uuid. setFiles keeps the
 * caller's list itself, not a copy, so later changes to that list show up here.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;
import java.util.List;

public final class UploadApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/attach/upload";
    }

    private String uuid;

    public UploadApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    private List<File> files;

    public UploadApi setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
