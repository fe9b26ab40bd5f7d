/*
 * Response to a listing publish that decodes no fields.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 发布房源接口返回
 */
public class PublishResp extends Response {
	public PublishResp(){
		
	}

	@Override
	protected void deCode() {
		
	}
}
