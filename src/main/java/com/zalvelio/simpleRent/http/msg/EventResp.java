package com.zalvelio.simpleRent.http.msg;

/**
 * 事件
 */
public class EventResp extends Response {

}
