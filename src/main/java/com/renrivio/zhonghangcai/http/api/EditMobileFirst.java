/*
 * Request for /user/edit/mobile/first; it carries no parameters, only the path.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditMobileFirst implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/edit/mobile/first";
    }
}
