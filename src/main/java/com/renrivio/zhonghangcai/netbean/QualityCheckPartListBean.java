/*
 * Holds one row of a parts list for quality-check screens. It stores an id, a part number, a box
 * quantity, a status and two UUIDs as strings, plus a completion flag. The appearance-check screen
 * fills rows with setters from JSON records, and its click handler reads the two UUIDs back.
 */
package com.renrivio.zhonghangcai.netbean;

public final class QualityCheckPartListBean {

    private String id;
    private String partNo;
    /**
     * Kept as the raw text from the record's "value" field and never parsed as a number.
     */
    private String boxQuantity;
    /**
     * The appearance-check loader never sets this field, so it stays null there.
     */
    private String partStatus;
    private String attachUUID;
    private String partNoUUID;
    /**
     * Defaults to false until setCompleted is called.
     */
    private boolean isCompleted;

    public String getId() {
        return id;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public String getBoxQuantity() {
        return boxQuantity;
    }

    public String getPartStatus() {
        return partStatus;
    }

    public String getAttachUUID() {
        return attachUUID;
    }

    public String getPartNoUUID() {
        return partNoUUID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setBoxQuantity(String boxQuantity) {
        this.boxQuantity = boxQuantity;
    }

    public void setPartStatus(String partStatus) {
        this.partStatus = partStatus;
    }

    public void setAttachUUID(String attachUUID) {
        this.attachUUID = attachUUID;
    }

    public void setPartNoUUID(String partNoUUID) {
        this.partNoUUID = partNoUUID;
    }
}
