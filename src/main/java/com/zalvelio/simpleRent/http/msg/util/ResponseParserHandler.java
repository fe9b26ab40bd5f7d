/*
 * Callback that receives the response once asynchronous parsing has finished.
 */
package com.zalvelio.simpleRent.http.msg.util;

import com.zalvelio.simpleRent.http.msg.Response;

public interface ResponseParserHandler {
    void finish(Response response);
}
