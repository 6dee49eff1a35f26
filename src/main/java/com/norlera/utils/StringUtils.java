package com.norlera.utils;

/**
 * TextDialog 使用的名字，方法即 StringUtil 的 isEmpty。
 */
public class StringUtils extends StringUtil {
}
