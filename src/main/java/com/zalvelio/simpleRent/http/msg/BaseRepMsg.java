package com.zalvelio.simpleRent.http.msg;

/**
 * Reply handed to a CallBack: the request result is the envelope's err_code (0 = success),
 * result is the envelope's "data" object, or null when the reply carries none.
 */
public class BaseRepMsg extends Response {

    private Object result;

    @Override
    public void deCode() {
        result = (data != null && data.length() > 0) ? data : null;
    }

    public int getRequestResult() {
        return getErrCode();
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
