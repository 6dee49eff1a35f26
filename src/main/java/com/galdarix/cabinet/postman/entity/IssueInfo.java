/*
 * Holds a cabinet size, a combined cabinet and box index string, and a list of BoxInfo entries.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.ArrayList;

/**
 * 发送给硬件的发件信息
 */

public class IssueInfo {

    public String guiziType; //柜子大小

    public String guiziNoIndex; //柜子编号以及  _  格口编号
    public ArrayList<BoxInfo> boxInfo;

}
