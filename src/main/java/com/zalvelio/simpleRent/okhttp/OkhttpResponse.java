/*
 * Abstract listener for one request. Its constructor fixes which Response subclass OkhttpCallback
 * instantiates for the reply. onSuccess must be implemented; onFailure is optional and does
 * nothing unless overridden.
 */
package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;

/**
 * Result of an OkhttpUtil.request call, delivered on the main thread. The reply body is parsed
 * into a new instance of the Response class given here (it needs a no-arg constructor); onSuccess
 * gets every parsed reply, whatever its err_code. onFailure gets network errors, non-2xx replies
 * and bodies that are no JSON.
 */
public abstract class OkhttpResponse {

    /**
     * Read by OkhttpCallback through getResponseClass and instantiated with newInstance for each
     * reply.
     */
    private final Class<?> responseClass;

    public OkhttpResponse(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public abstract void onSuccess(Response response);

    /**
     * @param code the HTTP status of a non-2xx reply, 0 for a network error or an unreadable body,
     *             -1 when the request could not be built
     */
    public void onFailure(Request request, Exception e, int code) {
    }
}
