/*
 * Plain holder for one attachment's name and relative download path, read and written only through
 * its getters and setters.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 附件Bean：由 fastjson 按服务端键填充，或由 JsonParseUtil 设置
 */
public final class AccessoryBean {

    // 附件名
    private String attachName;
    // 附件下载地址（相对路径）
    private String attachUrl;

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.attachUrl = attachUrl;
    }
}
