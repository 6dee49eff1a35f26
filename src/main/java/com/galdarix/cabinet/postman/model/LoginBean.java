/*
 * Holds a login response: its data string and a captcha token, read through getters.
 */
package com.galdarix.cabinet.postman.model;

public class LoginBean {

    public String data;
    public String captchaToken;

    public String getData() {
        return data;
    }

    public String getCaptchaToken() {
        return captchaToken;
    }
}
