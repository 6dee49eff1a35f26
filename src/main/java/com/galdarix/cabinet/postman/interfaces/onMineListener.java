/*
 * Callbacks through which a profile screen receives its separate data loads: wallet, order counts,
 * integral, sign status, unread count, update info and unpaid order boxes. Each load reports on
 * its own method, and onOrderCountFailure reports a failed order-count load.
 */
package com.galdarix.cabinet.postman.interfaces;

import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.entity.OrderBox;

import java.util.List;

public interface onMineListener {
    void onWalletByPhone(String wallet);

    void onOrderCountSuccess(List<AllOrdered> data);
    void onIntegralSuccess(String integral);
    void onOrderCountFailure();

    void onGetSignStatus (boolean signStatus);

    void onUnReadCount(int size);

    void onUpdateLoad(DownLoad downLoad);

    void onUnPayCount (List<OrderBox> orderBoxes);
}
