/*
 * Assigns fixed base hosts to the Domain statics, then calls ContactValues.initURL, so that call
 * sees the new values.
 */
package com.galdarix.cabinet.postman.domain;

import com.galdarix.cabinet.postman.ContactValues;

public class DomainManager {

    public static void toggleDomain(){
        toggleZto();
        ContactValues.initURL();
    }

    private static void toggleZto() {
        Domain.DOMAIN_ARM = "http://arm.courier.example/";
        Domain.DOMAIN_XGJ = "http://xapi.locker.example/";
        Domain.DOMAIN_APP = "http://app.courier.example/";
        Domain.DOMAIN_IMAGE = "http://download.courier.example/";
        // -Dpostman.server=http://127.0.0.1:PORT/ points every host at the backend stand-in
        if (System.getProperty("postman.server") != null) Domain.DOMAIN_ARM = Domain.DOMAIN_XGJ = Domain.DOMAIN_APP = Domain.DOMAIN_IMAGE = System.getProperty("postman.server");
        // Assigned after the override, so DOMAIN_APP_ZTO copies whichever DOMAIN_APP value won.
        Domain.DOMAIN_APP_ZTO = Domain.DOMAIN_APP;

    }


}
