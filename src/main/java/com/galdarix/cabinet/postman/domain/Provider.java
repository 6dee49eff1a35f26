/*
 * Declares the two Provider constants, RRSLJ and ZTO.
 */
package com.galdarix.cabinet.postman.domain;

public enum Provider {
    RRSLJ, ZTO
}
