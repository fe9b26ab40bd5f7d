package com.zalvelio.simpleRent.event;

/**
 * Event基本类
 */
public interface BaseEvent {

}
