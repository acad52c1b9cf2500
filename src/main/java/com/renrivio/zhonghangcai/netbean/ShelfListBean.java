/*
 * Lists one position under a rack in two unlinked field pairs: plain names and server keys.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 货架下的货位
 * shelfName、shelfCode 由 JsonParseUtil 设置；c_* 为服务端键（fastjson）
 */
public final class ShelfListBean {

    private String shelfName;
    private String shelfCode;
    /**
     * The capital S in c_Shelf_Name and c_Shelf_Code must stay, because fastjson binds server keys
     * through these setter names. setShelfName does not fill getC_Shelf_Name, and the reverse
     * holds too.
     */
    private String c_Shelf_Name;
    private String c_Shelf_Code;

    public String getShelfName() {
        return shelfName;
    }

    public void setShelfName(String shelfName) {
        this.shelfName = shelfName;
    }

    public String getShelfCode() {
        return shelfCode;
    }

    public void setShelfCode(String shelfCode) {
        this.shelfCode = shelfCode;
    }

    public String getC_Shelf_Name() {
        return c_Shelf_Name;
    }

    public void setC_Shelf_Name(String c_Shelf_Name) {
        this.c_Shelf_Name = c_Shelf_Name;
    }

    public String getC_Shelf_Code() {
        return c_Shelf_Code;
    }

    public void setC_Shelf_Code(String c_Shelf_Code) {
        this.c_Shelf_Code = c_Shelf_Code;
    }
}
