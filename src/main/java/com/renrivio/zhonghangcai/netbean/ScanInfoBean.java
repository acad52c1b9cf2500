/*
 * Holds one scanned row as up to eight title/value pairs plus control fields that describe the
 * scanned item. Callers fill and read the columns by building method names from the column number,
 * so the numbered accessors are reached by name at run time rather than through direct calls. sum
 * records how many columns are in use, while the control fields are set and read directly.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 扫码结果的一行：最多 8 列标题/值，另带控制字段
 */
public final class ScanInfoBean {

    // 第 N 列的标题（服务端键）与值，ScanActivity/ShelfInfoActivity 用反射按序号 setStrN/setValN/getValN
    private String str1;
    /**
     * Method names must keep the exact setStrN/setValN/getValN form with N from 1 to 8; column 3,
     * for example, is reached as setStr3 and setVal3. A rename breaks that lookup without a
     * compile error.
     */
    private String val1;
    private String str2;
    private String val2;
    private String str3;
    private String val3;
    private String str4;
    private String val4;
    private String str5;
    private String val5;
    private String str6;
    private String val6;
    private String str7;
    private String val7;
    private String str8;
    /**
     * There is no ninth pair, so a row with more than eight columns has no accessor for column 9.
     */
    private String val8;
    // PART 器材，S 货位，R 货架
    private String c_type;
    private String tag_id;
    private String c_uuid;
    /**
     * b_turnover and b_zero_flag are strings, not booleans, so any true/false reading depends on
     * the caller's comparison, and null means unset.
     */
    private String b_turnover;
    private String b_zero_flag;
    /**
     * c_rack and c_shelf are kept apart from the numbered columns, so a value shown in a column is
     * not mirrored here.
     */
    private String c_rack;
    private String c_shelf;
    // 列数（含备注）
    private int sum;

    public String getStr1() {
        return str1;
    }

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public String getVal1() {
        return val1;
    }

    public void setVal1(String val1) {
        this.val1 = val1;
    }

    public String getStr2() {
        return str2;
    }

    public void setStr2(String str2) {
        this.str2 = str2;
    }

    public String getVal2() {
        return val2;
    }

    public void setVal2(String val2) {
        this.val2 = val2;
    }

    public String getStr3() {
        return str3;
    }

    public void setStr3(String str3) {
        this.str3 = str3;
    }

    public String getVal3() {
        return val3;
    }

    public void setVal3(String val3) {
        this.val3 = val3;
    }

    public String getStr4() {
        return str4;
    }

    public void setStr4(String str4) {
        this.str4 = str4;
    }

    public String getVal4() {
        return val4;
    }

    public void setVal4(String val4) {
        this.val4 = val4;
    }

    public String getStr5() {
        return str5;
    }

    public void setStr5(String str5) {
        this.str5 = str5;
    }

    public String getVal5() {
        return val5;
    }

    public void setVal5(String val5) {
        this.val5 = val5;
    }

    public String getStr6() {
        return str6;
    }

    public void setStr6(String str6) {
        this.str6 = str6;
    }

    public String getVal6() {
        return val6;
    }

    public void setVal6(String val6) {
        this.val6 = val6;
    }

    public String getStr7() {
        return str7;
    }

    public void setStr7(String str7) {
        this.str7 = str7;
    }

    public String getVal7() {
        return val7;
    }

    public void setVal7(String val7) {
        this.val7 = val7;
    }

    public String getStr8() {
        return str8;
    }

    public void setStr8(String str8) {
        this.str8 = str8;
    }

    public String getVal8() {
        return val8;
    }

    public void setVal8(String val8) {
        this.val8 = val8;
    }

    public String getC_type() {
        return c_type;
    }

    public void setC_type(String c_type) {
        this.c_type = c_type;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getC_uuid() {
        return c_uuid;
    }

    public void setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
    }

    public String getB_turnover() {
        return b_turnover;
    }

    public void setB_turnover(String b_turnover) {
        this.b_turnover = b_turnover;
    }

    public String getB_zero_flag() {
        return b_zero_flag;
    }

    public void setB_zero_flag(String b_zero_flag) {
        this.b_zero_flag = b_zero_flag;
    }

    public String getC_rack() {
        return c_rack;
    }

    public void setC_rack(String c_rack) {
        this.c_rack = c_rack;
    }

    public String getC_shelf() {
        return c_shelf;
    }

    public void setC_shelf(String c_shelf) {
        this.c_shelf = c_shelf;
    }

    public int getSum() {
        return sum;
    }

    /**
     * sum is a primitive int, so an unset count reads as 0. For example, six titled columns plus
     * the remark give 7.
     */
    public void setSum(int sum) {
        this.sum = sum;
    }
}
