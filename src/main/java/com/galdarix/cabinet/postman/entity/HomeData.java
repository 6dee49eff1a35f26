/*
 * Pairs a title with an int icon resource id.
 */
package com.galdarix.cabinet.postman.entity;

import java.io.Serializable;

/**
 * 首页实体类
 */

public class HomeData implements Serializable {
    public String title;//标题

    public int icon_resId;//图标

}
