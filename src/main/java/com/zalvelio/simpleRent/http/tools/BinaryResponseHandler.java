/*
 * Callback base for byte responses; every method is empty, so subclasses override only what they
 * need.
 */
package com.zalvelio.simpleRent.http.tools;

public class BinaryResponseHandler {
    public void onSuccess(byte[] response) {
    }
    public void onFailure(Throwable error) {
    }
    public void onFailure(int statusCode, Throwable error) {
    }
}
