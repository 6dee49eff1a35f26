/*
 * Carries a version value typed as Object, so a value of any shape can be stored.
 */
package com.galdarix.cabinet.postman.entity;

public class UpdateVersion {

    public Object version;
}
