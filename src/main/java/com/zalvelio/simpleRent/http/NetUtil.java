/*
 * Eagerly created singleton wrapper over HttpService that prints checked IOExceptions instead of
 * passing them on. It sends Request objects by GET or POST, and sends a raw JSON string to an
 * explicit url.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

import java.io.IOException;

/**
 *
 *HTTP 工具类
 */


public class NetUtil {

    // =========================================
    // ========== Fields
    // =========================================

    public static NetUtil mInstance = new NetUtil();

    // =========================================
    // ========== Methods
    // =========================================

    public static NetUtil getInstance() {
        return mInstance;
    }


    public void requestGetParams(Request data, ResponseHandler response) {
        try {
            // Sends a GET; an IOException is printed and the handler is not called.
            HttpService.requestGetParams(data, response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestParams(Request data, ResponseHandler response) {
        try {
            // Sends a POST, with the same exception handling as the GET method.
            HttpService.requestParams(data, response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestParams(String data, String url,
                                     ResponseHandler response) {
        try {
            // Sends a GET, not a POST: data must already be JSON text, which
            // HttpService.getRequestParams flattens and signs.
            HttpService.requestGetParams(data, url, response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
