/*
 * Callback for payment setup: order data once a prepay id is obtained, a failure signal, or a
 * wallet string for a phone.
 */
package com.galdarix.cabinet.postman.interfaces;

import com.galdarix.cabinet.postman.entity.PostSendOrderData;

public interface OnWXPayListener {
    void onGetPrepayidSucceed(PostSendOrderData desc);
    void onGetPrepayidFailure();

    void onWalletByPhone(String wallet);
}
