/*
 * Describes the first phone-change request, /user/modifyUserInfo/mobilePhone/first, which carries
 * no fields.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改手机号-第一步
 */
public final class ModifyOneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/first";
    }
}
