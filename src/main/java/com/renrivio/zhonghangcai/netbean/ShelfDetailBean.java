/*
 * Holds one position on a rack: the rack name, the position name and a uuid, as plain mutable
 * strings with no checks.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 货架上的货位
 */
public final class ShelfDetailBean {

    private String rack;
    private String shelf;
    /**
     * uuid is carried as given and is not checked.
     */
    private String uuid;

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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
