package com.zalvelio.simpleRent.http;

/**
 * Carries the parsed reply of a CallBack request.
 */
public class CallBackEvent {

    private Object msg;

    public CallBackEvent(Object msg) {
        this.msg = msg;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
