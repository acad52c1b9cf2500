/*
 * Holds one quality-inspection indicator as id, name and result strings; result is stored as text,
 * so any pass/fail or numeric reading is left to whoever reads it.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 质检指标
 */
public final class IndicatorBean {

    private String id;
    private String name;
    private String result;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
