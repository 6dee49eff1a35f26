/*
 * Callbacks the response handlers here invoke: request start, parsed success with raw JSON, and
 * distinct failure, token-timeout, other-device-login, exception and raw-JSON outcomes.
 */
package com.galdarix.cabinet.postman.engine.http;

public interface ISimpleResponseHandler<T> {
    public void onRequestStart();

    public void onRequestSuccess(T entry, String json);

    public void onRequestFailure(String message);

    public void onRequestTokenTimeout();

    public void onRequestLoginedAnotherDevice();

    public void onRequestException(String message, Throwable exception);

    public void onRequestJson(String json);
}
