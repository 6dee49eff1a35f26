/*
 * Carries one int total, set once in the constructor, so the zero initializer is always
 * overwritten.
 */
package com.galdarix.cabinet.postman.event;

public class MineFragmentEvent {

    private int total = 0;

    public MineFragmentEvent(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
