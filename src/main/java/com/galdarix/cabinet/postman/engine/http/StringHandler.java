/*
 * Passes the response body through untouched: onSuccess hands the same text to onRequestSuccess as
 * both entry and raw JSON, without reading any envelope, so no infoCode or state routing happens.
 * Failures are logged and forwarded to onRequestException, as in the JSON handlers.
 */
package com.galdarix.cabinet.postman.engine.http;

import com.galdarix.cabinet.postman.utils.Logger;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class StringHandler extends TextHttpResponseHandler implements ISimpleResponseHandler<String> {
    @Override
    public void onStart() {
        super.onStart();
        Logger.gLog().e("start Request:[" + getRequestURI() + "]");
        onRequestStart();
    }

    public StringHandler() {

    }


    @Override
    public final void onSuccess(int statusCode, Header[] headers, String toReturn) {
        onRequestSuccess(toReturn, toReturn);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String toReturn, Throwable throwable) {
        Logger.gLog().e("request Failure:[" + getRequestURI() + "]");
        Logger.gLog().e("Failure:[" + toReturn + "],[" + throwable.getMessage() + "]");
        onRequestException(toReturn, throwable);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        Logger.gLog().e("onCancel:[" + getRequestURI() + "]");
    }

    @Override
    public void onRetry(int retryNo) {
        Logger.gLog().e("Retry:[" + getRequestURI() + "]");
    }

    /**
     * Returns its input unchanged; onSuccess does not call it.
     */
    protected String convertToEntry(String string) {
        return string;
    }
}
