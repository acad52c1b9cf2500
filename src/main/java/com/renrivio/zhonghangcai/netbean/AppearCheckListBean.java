/*
 * Holds one row of an arrival-document list as five mutable strings, each with a plain getter and
 * setter, so every field stays null until something sets it.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 到货单列表条目
 */
public final class AppearCheckListBean {

    /**
     * The setters store values exactly as given: null and empty strings are kept, and nothing is
     * trimmed or validated.
     */
    private String id;
    private String sourceNo;
    private String waybill;
    private String warehouse;
    private String company;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceNo() {
        return sourceNo;
    }

    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
