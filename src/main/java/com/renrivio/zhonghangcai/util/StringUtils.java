package com.renrivio.zhonghangcai.util;

/**
 * 同 StringUtil：isEmpty 沿用 EmptyUtils
 */
public final class StringUtils extends EmptyUtils {
}
