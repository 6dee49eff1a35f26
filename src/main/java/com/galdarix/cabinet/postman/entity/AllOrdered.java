/*
 * Holds one cabinet's summary as public strings: address, name and number, total and available box
 * counts, a free count per box size, and a message location.
 */
package com.galdarix.cabinet.postman.entity;

/**
 * 预定全部柜子
 */
public class AllOrdered {
    public String address;//地址
    public String allboxnum;//柜子显示总数
    public String availableboxnum;//柜子可用数
    public String bigBoxCount;
    public String guiziName;//柜子名称
    public String guiziNo;//柜子编号
    public String hugeBoxCount;
    public String middleBoxCount;
    public String miniBoxCount;
    public String sendMessageLocation;//发信息地址
    public String smallBoxCount;
}
