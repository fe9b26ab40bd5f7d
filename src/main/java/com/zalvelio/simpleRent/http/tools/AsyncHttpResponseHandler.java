/*
 * Main-thread callback set for AsyncHttpClient: onStart precedes the request, and onFinish follows
 * whichever of onSuccess or onFailure ran, so subclasses override only what they need.
 */
package com.zalvelio.simpleRent.http.tools;

import org.apache.http.Header;

/**
 * Receives the outcome of an AsyncHttpClient request on the main thread. A 2xx reply goes to
 * onSuccess with its body as text; a network error or any other status goes to onFailure, with
 * the body text when there was one. Every callback is empty by default.
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(int statusCode, Header[] headers, String content) {
    }

    public void onFailure(Throwable error, String content) {
    }
}
