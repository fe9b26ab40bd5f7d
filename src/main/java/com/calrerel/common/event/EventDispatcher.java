/*
 * Lazily created singleton whose post forwards any object to RxBus.send. Because post is static, a
 * caller needs no getInstance call to send.
 */
package com.calrerel.common.event;

import com.calrerel.common.rxandroid.RxBus;

/**
 * Posts app events on the shared RxBus.
 */
public class EventDispatcher {

    /**
     * volatile, for the double-checked locking in getInstance.
     */
    private static volatile EventDispatcher sInstance;

    public static EventDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (EventDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new EventDispatcher();
                }
            }
        }
        return sInstance;
    }

    public static void post(Object event) {
        RxBus.send(event);
    }
}
