/*
 * Holds the full detail of one equipment part: identifiers, batch, type, quantity, location,
 * stock-in data, owning company, rack, shelf and attachments. Every value is a plain mutable field
 * with no checks, and the extra getters near the end read these same fields, so one setter call
 * changes what both names return.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 器材详情
 * JsonParseUtil.parsePartDetailBean 设置 no..attachList；getPartNo、getPartName、getCompanyName、getRackName、getShelfName
 * 读其中的 no、name、company、rack、shelf；contact、note、stockInBill、companyId 只有读取方，没有写入方
 */
public final class PartDetailBean {

    /**
     * no and sn are separate strings; nothing ties a serial number to its part number or checks
     * either one for uniqueness.
     */
    private String no;
    private String sn;
    private String name;
    private String batchNo;
    /**
     * partType is a primitive int, so an unset type reads as 0 rather than null, and a caller
     * cannot tell an unset type from a stored 0.
     */
    private int partType;
    /**
     * quantity and stockInPrice are strings, so any arithmetic needs parsing by the caller and can
     * fail on empty or non-numeric text.
     */
    private String quantity;
    private String location;
    /**
     * stockInDate stays raw text in whatever format the source supplies.
     */
    private String stockInDate;
    private String stockInPrice;
    private String company;
    private String rack;
    private String shelf;
    // 附件列表（JSON 文本）
    private String attachList;
    private String contact;
    private String note;
    private String stockInBill;
    private String companyId;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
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

    public String getStockInDate() {
        return stockInDate;
    }

    public void setStockInDate(String stockInDate) {
        this.stockInDate = stockInDate;
    }

    public String getStockInPrice() {
        return stockInPrice;
    }

    public void setStockInPrice(String stockInPrice) {
        this.stockInPrice = stockInPrice;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRack() {
        return rack;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public String getShelf() {
        return shelf;
    }

    public void setShelf(String shelf) {
        this.shelf = shelf;
    }

    public String getAttachList() {
        return attachList;
    }

    /**
     * The whole attachment list is one JSON string that nothing here parses, so each reader must
     * decode it itself, and null means no list was set.
     */
    public void setAttachList(String attachList) {
        this.attachList = attachList;
    }

    public String getPartNo() {
        return no;
    }

    public String getPartName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getNote() {
        return note;
    }

    public String getCompanyName() {
        return company;
    }

    public String getRackName() {
        return rack;
    }

    public String getShelfName() {
        return shelf;
    }

    public String getStockInBill() {
        return stockInBill;
    }

    public String getCompanyId() {
        return companyId;
    }
}
