/*
 * Request subclass with an empty enCode and no fields of its own.
 */
package com.zalvelio.simpleRent.http.msg;

public class PlaceReq extends Request{

	@Override
	public void enCode() {
		
	}

}
