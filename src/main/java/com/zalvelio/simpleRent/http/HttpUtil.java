/*
 * Eagerly created singleton that wraps HttpService for callers that do not handle checked
 * exceptions: requestGetParams sends a GET, requestParams a POST, and uploadFile a multipart POST.
 * A caught exception is only printed, so the ResponseHandler gets no callback in that case.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * HTTP 工具类
 */
public class HttpUtil {

    public static HttpUtil mInstance = new HttpUtil();

    public static HttpUtil getInstance() {
        return mInstance;
    }


    public void requestGetParams(Request data, ResponseHandler response) {
        try {
            HttpService.requestGetParams(data, response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestParams(Request data, ResponseHandler response) {
        try {
            HttpService.requestParams(data, response);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void uploadFile(Request data, String photoPath,
                           ResponseHandler response) {
        try {
            // If HttpService throws FileNotFoundException for photoPath, it is printed, no request
            // is sent, and response is never called.
            HttpService.upLoadFileByAsyncHttpClient(data, photoPath, response);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
