/*
 * Wraps the single result string of a response; it stays null until setResult is called.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 只带一个 result 的返回
 */
public final class ResultInfoBean {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
