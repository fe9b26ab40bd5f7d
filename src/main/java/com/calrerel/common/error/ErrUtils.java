/*
 * Builds an HttpErrorEvent that carries the no-network code and sends it on the RxBus, where any
 * subscriber can react to it.
 */
package com.calrerel.common.error;

import com.calrerel.common.model.entity.HttpErrorEvent;
import com.calrerel.common.rxandroid.RxBus;

/**
 * Reports request failures on the RxBus as HttpErrorEvent (NetworkAlertDialog shows them).
 */
public class ErrUtils {

    public static final int ERR_NO_NETWORK = 4100;

    public static void notifyNoNetwork() {
        HttpErrorEvent event = new HttpErrorEvent();
        event.setErrorCode(ERR_NO_NETWORK);
        RxBus.send(event);
    }
}
