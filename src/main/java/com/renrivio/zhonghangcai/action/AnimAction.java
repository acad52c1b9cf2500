package com.renrivio.zhonghangcai.action;

import com.renrivio.zhonghangcai.R;

/**
 *    desc   : Dialog 动画样式
 */

public interface AnimAction {

    /** 不显示动画 */
    int ANIM_EMPTY = 0;
    /** 默认的动画效果 */
    int ANIM_DEFAULT = -1;
    /** 吐丝动画（仅对 Toast 有效） */
    int ANIM_TOAST = android.R.style.Animation_Toast;
    /** IOS 动画 */
    int ANIM_IOS = R.style.IOSAnimStyle;
    /** 顶部动画 */
    int ANIM_TOP = R.style.TopAnimStyle;
    /** 底部动画 */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
    /** 左边动画 */
    int ANIM_LEFT = R.style.LeftAnimStyle;
    /** 右边动画 */
    int ANIM_RIGHT = R.style.RightAnimStyle;
}
