/*
 * Receives CabinetMsgModel's result: the cabinet detail, or onOrderCountFailure when the request
 * fails or throws.
 */
package com.galdarix.cabinet.postman.interfaces;

import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;

public interface OnCabinetMsgListener {
    void onCabinetMsg(NearbyAllBoxDetail nearbyAllBoxDetail);
    void onOrderCountFailure();
}
