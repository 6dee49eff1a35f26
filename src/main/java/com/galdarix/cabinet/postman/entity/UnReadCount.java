/*
 * Holds a single count of unread items as a public int that defaults to 0.
 */
package com.galdarix.cabinet.postman.entity;

public class UnReadCount {

    public int unReadNum;
}
