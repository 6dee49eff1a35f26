package com.galdarix.cabinet.postman.entity;

import java.util.Objects;

/**
 * Holds a single public field named version, nothing else.
 */
public class UpdateVersion {

    public Objects version;
}
