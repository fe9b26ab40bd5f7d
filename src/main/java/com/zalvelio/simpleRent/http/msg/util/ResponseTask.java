/*
 * AsyncTask that parses one ResponseHandlerContent in the background and then calls its finish,
 * handing the filled response to the handler.
 */
package com.zalvelio.simpleRent.http.msg.util;

import android.os.AsyncTask;

import org.json.JSONException;

/**
 * response的解析线程
 */
public class ResponseTask extends AsyncTask<ResponseHandlerContent, Integer, ResponseHandlerContent> {

    /**
     * 异步解析
     */
    @Override
    public ResponseHandlerContent doInBackground(ResponseHandlerContent... params) {
        ResponseHandlerContent jsonObject = params[0];

        try {
            // Uses the overload without a request; a JSONException is printed and the bundle is
            // still returned.
            ResponseParser.parseBaseContent(jsonObject.content, jsonObject.resp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public void onPostExecute(ResponseHandlerContent jsonObject) {
        // onPostExecute runs on the main thread, so the handler's finish is called there.
        jsonObject.finish();
    }
}
