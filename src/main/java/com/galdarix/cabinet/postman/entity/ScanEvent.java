/*
 * Carries a scanner's extra string and result string, unparsed.
 */
package com.galdarix.cabinet.postman.entity;

/**
 * 扫码器返回数据
 */

public class ScanEvent {
    public String extra;//表示/,/类型进行的封装
    public String scanResult;//扫描结果

}
