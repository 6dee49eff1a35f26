/*
 * Callback for a price string and a string-to-string count map; SetPrice here is an ordinary
 * method.
 */
package com.galdarix.cabinet.postman.entity;

import java.util.Map;

public interface SetPrice {
    public void  SetPrice(String price);
    public void  SetNum(Map<String,String> num);
}
