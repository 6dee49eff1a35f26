package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Box reservation order. The two samples show two payload shapes feeding it, so any field may be
 * null depending on which one filled it.
 */
public class OrderBox implements Serializable {
    /**
     * boxNo : 15e4a96d20d1e010176-0b4f-49b8-ac2e-16f1e326c121
     * guiziAddress : 测试柜子3
     * guiziNo : 00105
     * customerPhone :
     * nickName
     * preBoxNum : CS_1473391741319085_1,CS_1473391741319085_2,CS_1473391741319085_3,CS_1473391741319085_4
     * smallBoxPrice : 0
     * middleBoxPrice : 0
     * bigBoxPrice : 1
     * hugeBoxPrice : 2
     * smallBoxCount : 0
     * middleBoxCount : 0
     * bigBoxCount : 8
     * hugeBoxCount : 0
     * prepareMoney : 18
     preCycle	int	循环周期(秒)
     remainingTime	int	倒计时时长(秒)
     remainDay
     */

    public String boxNo;
    public String guiziAddress;
    public String guiziNo;
    public String customerPhone;
    public String courierPhone;
    /**
     * preBoxNum is a comma-separated list. The second sample ends with a comma; String.split drops
     * that trailing empty entry, but other tokenizers may keep it.
     */
    public String preBoxNum;
    public String smallBoxPrice;
    public String middleBoxPrice;
    public String bigBoxPrice;
    public String hugeBoxPrice;
    public String smallBoxCount;
    public String middleBoxCount;
    public String bigBoxCount;
    public String hugeBoxCount;
    public String prepareMoney;
    public String miniBoxPrice;
    public String miniBoxCount;
    /**
     * preCycle is a cycle length in seconds per the note above, carried as a string.
     */
    public String preCycle;
    public String remainDay;
    public String nickName;
    /**
     * orderStatus :
     * payStatus :
     * timeoutDate : 2016-09-14 11:08:24
     * bigBoxCount : 8
     * guiziNo : 00105
     * latitude : 26.22656
     * hugeBoxPrice : 2
     * preBoxNum : CS_1473391741319085_1,CS_1473391741319085_2,
     * middleBoxCount : 0
     * miniBoxPrice : 0
     * payType : zhifubaopay
     * remainingTime : 45000
     * hugeBoxCount : 0
     * orderPaidDate : 2016-09-13 11:08:23
     * prepareMoney : 8
     * refundTradeWaterNo :
     * miniBoxCount : 0
     * tradeWaterNo : YH_1473736103469672
     * orderEndDate : 2016-09-16 11:08:23
     * bigBoxPrice : 1
     * smallBoxPrice : 1
     * middleBoxPrice : 1
     * smallBoxCount : 0
     */

    public String orderStatus;
    public String payStatus;
    public String timeoutDate;
    public String latitude;
    public String longitude;
    public String payType;
    /**
     * remainingTime is in seconds, 45000 in the sample. It is a string here but a long in
     * PriceOrdersList.
     */
    public String remainingTime;
    public String orderPaidDate;
    public String refundTradeWaterNo;
    public String tradeWaterNo;
    public String orderEndDate;
    public List<PreNewBranchDate> preNewBranchDate;
    public PreBoxNewMain preBoxNewMain;

    /**
     * couponPreOrderFlag appears in neither sample and defaults to false.
     */
    public boolean couponPreOrderFlag;

    //添加物品存放位置
    public String guiziNoIndexs;

    public String creatTime;
    public String payTime;
    public String updateDate;
    public String orderStartDate;

}
