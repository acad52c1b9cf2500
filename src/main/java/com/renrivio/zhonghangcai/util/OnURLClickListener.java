/*
 * Callback for a tapped link's URL; returning true consumes the click.
 */
package com.renrivio.zhonghangcai.util;

public interface OnURLClickListener {
    public boolean onUrlClick(String url);
}
