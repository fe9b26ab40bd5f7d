/*
 * Wraps the server response as a plain Object, set once in the constructor; receivers must cast it
 * to the type they expect.
 */
package com.zalvelio.core.event;

/**
 * Posted when the server says the login token timed out, is wrong or a login is needed.
 * Carries the response that said so.
 */
public class ReLoginEvent {
    private Object mResponse;

    public ReLoginEvent(Object response) {
        this.mResponse = response;
    }

    public Object getResponse() {
        return mResponse;
    }
}
