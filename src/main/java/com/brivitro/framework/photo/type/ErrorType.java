package com.brivitro.framework.photo.type;

/**
 * The picker's own refusals, handed to SelectErrorListener.
 */
public enum ErrorType {
    /**
     * 文件超过大小限制
     */
    FILE_MAX_SIZE,
    /**
     * 超过最大选择数量
     */
    MAX_COUNT,
    /**
     * 视频无法播放
     */
    VIDEO_PLAY
}
