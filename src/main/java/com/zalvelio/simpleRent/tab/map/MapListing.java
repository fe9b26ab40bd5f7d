/*
 * Serializable map point for one listing. It holds the id, the coordinates as strings and raw JSON
 * that getListing turns into a Listing on first use and then keeps.
 */
package com.zalvelio.simpleRent.tab.map;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MapListing implements Serializable{
	private static final long serialVersionUID = -2179492646532904843L;
	private int id;
	private String longitude;
	private String latitude;
	private Listing listing;
	private JSONObject json;
	public Listing getListing(){
		// A JSONException is printed and null is returned; since listing stays null, the next call
		// tries the parse again.
		if (listing == null){
			try {
				listing = ListingUtil.getListingWithJSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listing;
	}
	public void setJson(JSONObject json) {
		this.json = json;
	}
	public int getListingId() {
		return id;
	}
	public void setListingId(int thumbnail) {
		this.id = thumbnail;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public LatLng getLatLng() {
		// Both strings are parsed, latitude first; a null or non-numeric value makes Float.valueOf
		// throw.
		return new LatLng(Float.valueOf(this.getLatitude()), Float.valueOf(this.getLongitude()));
	}
	
}
