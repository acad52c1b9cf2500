/*
 * Describes a paged, filtered list at /receipt/flow. state and page are ints, so one that is never
 * set goes out as 0, while a keyword that is never set stays null.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class FlowListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/receipt/flow";
    }

    private int state;

    public FlowListApi setState(int state) {
        this.state = state;
        return this;
    }

    private int page;

    public FlowListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private String keyword;

    public FlowListApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
