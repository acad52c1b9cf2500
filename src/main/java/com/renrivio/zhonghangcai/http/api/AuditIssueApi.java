/*
 * Names the /system/issue endpoint and carries one issue string, set through a chained setter
 * returning this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc  : 下发
 */
public final class AuditIssueApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/issue";
    }

    private String issue;

    public AuditIssueApi setIssue(String issue) {
        this.issue = issue;
        return this;
    }
}
