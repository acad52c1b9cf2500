package com.renrivio.zhonghangcai.adapter;

/**
 * 版本 A 的 ListView 适配器基类：base.BaseListViewAdapter 加上 clearList
 */
public abstract class BaseListViewAdapter<T> extends com.renrivio.zhonghangcai.base.BaseListViewAdapter<T> {

    /** 清空显示的行；setList 传入的列表本身不动 */
    public void clearList() {
        mList = null;
    }
}
