/*
 * Holds one part row of a warehouse entry: id, part number, serial, batch and a completion flag.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 入库器材条目
 */
public final class WarehouseEntryPartListBean {

    private String id;
    /**
     * partNo is stored as given; nothing here checks it against sn or batchNo.
     */
    private String partNo;
    private String sn;
    private String batchNo;
    /**
     * isCompleted is a primitive boolean, so a new row reads as not completed until
     * setCompleted(true) is called.
     */
    private boolean isCompleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }
}
