/*
 * Request with no parameters that names the first mobile-phone path under user-info modification.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ModifyOneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/first";
    }
}
