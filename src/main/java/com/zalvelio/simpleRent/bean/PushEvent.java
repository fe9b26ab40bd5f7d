/*
 * Holds the type read from a push notification's event extra.
 */
package com.zalvelio.simpleRent.bean;

/**
 * The "event" extra of a push notification (mapped by Gson): type 101 opens the orders, any other
 * type the chat.
 */
public class PushEvent {

    private int type;

    public int getType() {
        return type;
    }
}
