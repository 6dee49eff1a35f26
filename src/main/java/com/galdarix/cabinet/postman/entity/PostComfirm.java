package com.galdarix.cabinet.postman.entity;

/**
 * msgType and postCode number the same actions differently; for example, 出库打单 is 2 in one and 0 in
 * the other. Never copy one into the other.
 */
public class PostComfirm {
    public String token;

    /**
     * 2：出库打单
     * 1：入库扫描（非拍图）
     * 9：立即回收开柜
     * 11：出库二维码
     * 21：入库拍照识别
     * 23：快递员取件
     */
    public int msgType;

    /**
     * 0：出库打单
     * 1：入库扫描（非拍图）
     * 2：快递员取件
     * 3：立即回收开柜
     * 4：拍照入库
     */
    public int postCode;
    public String msgId;
}
