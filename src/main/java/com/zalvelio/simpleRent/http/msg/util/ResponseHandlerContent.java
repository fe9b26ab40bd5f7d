/*
 * Bundles the raw reply text, the response to fill and the callback, so ResponseTask can parse in
 * the background and then pass the filled response to the handler.
 */
package com.zalvelio.simpleRent.http.msg.util;

import com.zalvelio.simpleRent.http.msg.Response;

/**
 * reponse解析数据队列
 *
 */
public class ResponseHandlerContent {
	 public String content;
	 public Response resp;
	 public ResponseParserHandler handler;
	
	 public ResponseHandlerContent(String content, Response resp, ResponseParserHandler handler) {
		 this.content = content;
		 this.resp = resp;
		 this.handler = handler;
	 } 
	 
	 /**
	 * 通知finish
	 */
	 public void finish() {
		 // Hands over the same resp object that the parse filled in.
		 handler.finish(resp);
	 }
	 
}
