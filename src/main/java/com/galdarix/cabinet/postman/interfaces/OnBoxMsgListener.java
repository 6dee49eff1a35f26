/*
 * Receives BoxMsgModle's result: the first order box found, or a failure notice.
 */
package com.galdarix.cabinet.postman.interfaces;

import com.galdarix.cabinet.postman.entity.OrderBox;

/**
 * onOrderBoxFailure is called both when the request fails and when it returns an empty list.
 */
public interface OnBoxMsgListener {
    void onBoxMsg(OrderBox orderBox);
    void onOrderBoxFailure();
}
