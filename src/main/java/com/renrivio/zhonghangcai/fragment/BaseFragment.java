package com.renrivio.zhonghangcai.fragment;

import com.renrivio.zhonghangcai.base.BaseActivity;

/**
 * Fragment 基类：布局、initView 和 findViewById 都来自 base.BaseFragment
 */
public abstract class BaseFragment extends com.renrivio.zhonghangcai.base.BaseFragment<BaseActivity> {
}
