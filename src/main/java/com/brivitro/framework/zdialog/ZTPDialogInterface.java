/*
 * Lets dialog button listeners close the dialog without depending on the platform dialog type.
 */
package com.brivitro.framework.zdialog;

public interface ZTPDialogInterface {

    void dismiss();

    interface OnClickListener {
        void onClick(ZTPDialogInterface dialog);
    }
}
