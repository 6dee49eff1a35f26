/*
 * Groups a courier's batch: huserId, courierPhone, dakId and a MailNew list.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;
import java.util.List;

public class PostSendOrderDataNew implements Serializable {
    /**
     * huserId : 01020000354360703501619
     * courierPhone : 123456789
     * mailCount : 2
     * mail : [{"expressCompany":"韵达快递","recipientPhone":"睿智","mailNO":"test","serialNum":"test"},{"expressCompany":"韵达快递","recipientPhone":"睿智","mailNO":"test","serialNum":"test"}]
     */

    public String huserId;
    public String courierPhone;
    /**
     * mailCount is set on its own, so nothing here keeps it equal to mail.size().
     */
    public String mailCount;
    public String dakId;//盒子号
    public List<MailNew> mail;
}
