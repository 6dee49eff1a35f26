/*
 * Mutable static host roots, null until DomainManager.toggleDomain assigns them.
 */
package com.galdarix.cabinet.postman.domain;

public final class Domain {

    public static String DOMAIN_ARM;

    public static String DOMAIN_XGJ;

    public static String DOMAIN_APP;

    public static String DOMAIN_IMAGE;

    public static String DOMAIN_APP_ZTO;

}
