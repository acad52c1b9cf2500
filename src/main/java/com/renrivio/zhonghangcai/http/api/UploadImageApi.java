/*
 * Request to the image path under user-info modification, carrying userImage as a string.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class UploadImageApi implements IRequestApi {
    private String userImage;

    public String getUserImage() {
        return userImage;
    }

    /**
     * Returns this for chaining; userImage stays null if this is never called.
     */
    public UploadImageApi setUserImage(String userImage) {
        this.userImage = userImage;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/image";
    }
}
