/*
 * Describes the request to /user/modifyUserInfo/image. userImage is a String, so the image is sent
 * as text, like fileData in UploadAuthPicApi.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 上传头像
 */
public final class UploadImageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/image";
    }

    private String userImage;

    public String getUserImage() {
        return userImage;
    }

    public UploadImageApi setUserImage(String userImage) {
        this.userImage = userImage;
        return this;
    }
}
