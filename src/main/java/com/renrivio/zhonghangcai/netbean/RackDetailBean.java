/*
 * Holds one part stored at a rack position: number, name, quantity, stock-in date, location and
 * uuid, all plain mutable strings.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 货位上的器材
 */
public final class RackDetailBean {

    private String no;
    private String name;
    /**
     * quantity and stockInDate are raw text, so sorting or summing them needs parsing by the
     * caller and can fail on empty values.
     */
    private String quantity;
    private String stockInDate;
    private String location;
    /**
     * uuid is carried unchanged and is never checked for uniqueness here.
     */
    private String uuid;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getStockInDate() {
        return stockInDate;
    }

    public void setStockInDate(String stockInDate) {
        this.stockInDate = stockInDate;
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
}
