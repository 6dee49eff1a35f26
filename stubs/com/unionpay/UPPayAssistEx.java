// Stand-in for UnionPay's com.unionpay.UPPayAssistEx (plain billing stand-in: the UnionPay wallet is
// not installed, so startPay opens nothing and answers PLUGIN_NOT_FOUND; no payment is reported).
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        // Always PLUGIN_NOT_FOUND in this stub, whereas UnionPay opens its payment screen when the
        // wallet is installed.
        return PLUGIN_NOT_FOUND;
    }
}
