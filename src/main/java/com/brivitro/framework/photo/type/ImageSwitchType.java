/*
 * Whether the picker lets the user choose one item or several.
 */
package com.brivitro.framework.photo.type;

/**
 * 单选 / 多选
 */
public enum ImageSwitchType {
    SINGLE,
    MULTI
}
