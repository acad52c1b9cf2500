/*
 * Holds one row of a part list: number, serial, quantity, location, uuid and contact, each a plain
 * mutable string. No value is validated or trimmed.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 器材列表条目
 * JsonParseUtil.parsePartListBeanArray 设置 no..contact；getPartNo 读 no；type、turnover、note 只有读取方，没有写入方
 */
public final class PartListBean {

    private String no;
    private String sn;
    /**
     * quantity stays text, so any sum or comparison needs parsing and must cope with empty or
     * non-numeric values.
     */
    private String quantity;
    private String location;
    /**
     * uuid is carried unchanged beside the number and serial; like the other fields, it is null
     * until its setter is called.
     */
    private String uuid;
    private String contact;
    private int type;
    private boolean turnover;
    private String note;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getType() {
        return type;
    }

    public boolean isTurnover() {
        return turnover;
    }

    public String getPartNo() {
        return no;
    }

    public String getNote() {
        return note;
    }
}
