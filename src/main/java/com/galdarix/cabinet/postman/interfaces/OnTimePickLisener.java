/*
 * Callback delivering a picked time as separate hour, minute and second strings.
 */
package com.galdarix.cabinet.postman.interfaces;

public interface OnTimePickLisener {
    void setResult (String hour, String min, String second);
}
