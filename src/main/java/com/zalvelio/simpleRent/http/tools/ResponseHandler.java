/*
 * Callback pair for a text reply from HttpService: onSuccess gets the body, and onFailure gets the
 * error.
 */
package com.zalvelio.simpleRent.http.tools;

/**
 * Text reply of an HttpService request, delivered on the main thread. Every callback is empty by
 * default. Override only the ones needed.
 */
public class ResponseHandler {
    public void onSuccess(String response) {
    }

    public void onFailure(Throwable error) {
    }
}
