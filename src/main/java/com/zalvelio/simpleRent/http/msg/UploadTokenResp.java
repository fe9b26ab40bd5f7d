/*
 * Response to an upload token request that decodes no fields.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 生成图片上传的token
 *
 */
public class UploadTokenResp  extends Response{

	@Override
	protected void deCode() {
		
	}

}
