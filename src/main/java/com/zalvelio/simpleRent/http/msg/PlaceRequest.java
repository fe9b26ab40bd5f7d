/*
 * Request that adds no parameters of its own.
 */
package com.zalvelio.simpleRent.http.msg;

public class PlaceRequest extends Request{
	@Override
	protected void enCode() {
	}
}
