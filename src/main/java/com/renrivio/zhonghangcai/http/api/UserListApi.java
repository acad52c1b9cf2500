/*
 * Names the /business/userList endpoint, which ChooseUsersActivity requests with GET and no
 * parameters.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc  : 获取用户列表
 */
public final class UserListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/userList";
    }
}
