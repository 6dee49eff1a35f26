/*
 * Pairs a phone string with a sequence string; both are null until set.
 */
package com.galdarix.cabinet.postman.entity;

public class PostSendMail {
    public String phone;
    public String sequence;
}
