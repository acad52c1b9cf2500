/*
 * Describes what a scanned code points to, using two parallel field sets: plain names and c_*
 * server keys. The sets never sync, so a reader must use the set its parser filled; getRackName
 * does not return a value passed to setC_rack_Name.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 扫码得到的货架/货位信息
 * type..rack 由 JsonParseUtil 设置；c_* 为服务端键（fastjson）
 */
public final class RackInfoBean {

    // R 货架，S 货位
    private String type;
    private String rackName;
    private String shelfName;
    // 已绑定的货架
    private String rack;
    /**
     * c_type is filled independently of type, so setting one leaves the other null.
     */
    private String c_type;
    /**
     * The mixed case in c_rack_Name and c_Shelf_Name must stay as it is, because fastjson binds
     * server keys through these setter names, and a renamed setter leaves its field null.
     */
    private String c_rack_Name;
    private String c_Shelf_Name;
    private String c_rack;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRackName() {
        return rackName;
    }

    public void setRackName(String rackName) {
        this.rackName = rackName;
    }

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public String getRack() {
        return rack;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    public String getC_rack_Name() {
        return c_rack_Name;
    }

    public void setC_rack_Name(String c_rack_Name) {
        this.c_rack_Name = c_rack_Name;
    }

    public String getC_Shelf_Name() {
        return c_Shelf_Name;
    }

    public void setC_Shelf_Name(String c_Shelf_Name) {
        this.c_Shelf_Name = c_Shelf_Name;
    }

    public String getC_rack() {
        return c_rack;
    }

    public void setC_rack(String c_rack) {
        this.c_rack = c_rack;
    }
}
