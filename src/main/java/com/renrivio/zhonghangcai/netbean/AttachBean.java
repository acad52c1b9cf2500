/*
 * Pairs an attachment's display name with its uuid as two mutable strings; both start null, and
 * the setters store values unchanged.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 附件Bean
 */
public final class AttachBean {

    private String attachName;
    private String uuid;

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
