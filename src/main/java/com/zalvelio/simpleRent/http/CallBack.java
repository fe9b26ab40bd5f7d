package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.http.msg.BaseRepMsg;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

/**
 * Older callback style: the reply body is parsed into a BaseRepMsg and handed over inside a
 * CallBackEvent; a body that is no envelope and a network error both end in operationFailure.
 */
public abstract class CallBack extends ResponseHandler {

    public abstract void operationSuccess(CallBackEvent event);

    public abstract void operationFailure(Object error);

    @Override
    public void onSuccess(String content) {
        BaseRepMsg msg = (BaseRepMsg) ResponseParser.parseResp(content, BaseRepMsg.class);
        if (msg == null || msg.getErrCode() == -1) {
            operationFailure(content);
        } else {
            operationSuccess(new CallBackEvent(msg));
        }
    }

    @Override
    public void onFailure(Throwable error) {
        operationFailure(error);
    }
}
