/*
 * Holds one message: its text, its send time and its external source.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 消息Bean
 * msg、sendTime、externalSource 由 JsonParseUtil 设置；c_externalSource 为服务端键（fastjson）
 */
public final class MessageBean {

    private String msg;
    private String sendTime;
    /**
     * externalSource and c_externalSource are separate fields filled by separate parsers; setting
     * one never updates the other, so a reader must use the field its parser fills.
     */
    private String externalSource;
    private String c_externalSource;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getExternalSource() {
        return externalSource;
    }

    public void setExternalSource(String externalSource) {
        this.externalSource = externalSource;
    }

    public String getC_externalSource() {
        return c_externalSource;
    }

    /**
     * fastjson binds the c_externalSource key through this setter's name, so renaming the setter
     * leaves that field null.
     */
    public void setC_externalSource(String c_externalSource) {
        this.c_externalSource = c_externalSource;
    }
}
