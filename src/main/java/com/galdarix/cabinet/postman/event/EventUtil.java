/*
 * Wraps one message string, fixed at construction and read through getMsg, for passing as an
 * event.
 */
package com.galdarix.cabinet.postman.event;

public class EventUtil {

    private String msg;

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
