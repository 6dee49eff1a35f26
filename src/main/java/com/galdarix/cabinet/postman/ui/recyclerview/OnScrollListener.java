/*
 * Callbacks for scroll offsets, scroll direction and reaching the bottom.
 */
package com.galdarix.cabinet.postman.ui.recyclerview;

public interface OnScrollListener {

    void onScrolled(int dx, int dy);

    void onScrollUp();

    void onScrollDown();

    void onBottom();
}
