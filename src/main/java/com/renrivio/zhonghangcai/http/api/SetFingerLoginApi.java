/*
 * Request with no parameters that only names the fingerprint setting path.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 设置指纹登陆
 */
public final class SetFingerLoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/setFingerprint";
    }
}
