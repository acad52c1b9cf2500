// Stand-in for the AntUI widget library: one category (tab) of AUSegment.
package com.alipay.mobile.antui.model;

public class ItemCategory {

    public String categoryname;
}
