/*
 * Carries one row of a contract bill list as five mutable strings, and each getter returns exactly
 * what its setter stored.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 合同单据列表条目
 */
public final class BillListBean {

    private String billId;
    /**
     * auditDateTime and flowState stay raw strings, so any date or state format is whatever the
     * source supplied; nothing here parses, orders or checks them.
     */
    private String auditDateTime;
    private String businessModel;
    private String flowState;
    private String companyId;

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getAuditDateTime() {
        return auditDateTime;
    }

    public void setAuditDateTime(String auditDateTime) {
        this.auditDateTime = auditDateTime;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public String getFlowState() {
        return flowState;
    }

    public void setFlowState(String flowState) {
        this.flowState = flowState;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
