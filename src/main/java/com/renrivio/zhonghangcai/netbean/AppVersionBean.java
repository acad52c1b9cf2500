/*
 * Version-update data in two sets of fields. The typed ones (code, name, size, content, force,
 * updateUrl) are set in code. The string ones named after server keys (version_code to
 * c_attach_id) are filled from JSON. Each field has its own accessor, and nothing in the class
 * copies values between the two sets.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 版本更新Bean
 * code..updateUrl 由 JsonParseUtil 设置；version_code..c_attach_id 为服务端键，由 fastjson 填充
 */
public final class AppVersionBean {

    /**
     * An int, unlike the String version_code; any conversion between them happens outside this
     * class.
     */
    private int code;
    private String name;
    private String size;
    private String content;
    /**
     * A boolean, while update_force holds the server's text as a String.
     */
    private boolean force;
    private String updateUrl;
    /**
     * Named exactly like the server key, so the JSON value lands here as text.
     */
    private String version_code;
    private String version_name;
    private String update_content;
    private String update_force;
    private String c_attach_id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getUpdate_force() {
        return update_force;
    }

    public void setUpdate_force(String update_force) {
        this.update_force = update_force;
    }

    public String getC_attach_id() {
        return c_attach_id;
    }

    public void setC_attach_id(String c_attach_id) {
        this.c_attach_id = c_attach_id;
    }
}
