/*
 * Holds one map point for a rental listing: its id, its latitude and longitude kept as strings,
 * and the raw JSON that the full Listing is built from on first request. The JSONObject field is
 * transient, so custom serialization writes its string form after the default fields and parses it
 * back on read. readObject must read values in exactly the order writeObject wrote them.
 */
package com.zalvelio.simpleRent.view.activity.map;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ListingUtil;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MapListing implements Serializable {

	public static final long serialVersionUID = -2179492646532904843L;
	
	/**
	 * Carried through serialization as a string by writeObject instead of by default
	 * serialization; may be null.
	 */
	public transient JSONObject json;
	public Listing listing;
	public String latitude, longitude;
	public int id;
	
	public LatLng getLatLng(){
		// Both strings are parsed as floats, so a null or non-numeric coordinate throws here.
		return new LatLng(Float.valueOf(getLatitude()), Float.valueOf(getLongitude()));
	}

	public String getLatitude() {
		return latitude;
	}

	public Listing getListing() {
		// Built lazily from json and then cached; if parsing fails, the error is printed and null
		// is returned, so a later call tries again.
		if(listing==null)
			try {
				listing = ListingUtil.getListingWithJSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return listing;
	}

	public int getListingId() {
		return id;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setListingId(int id) {
		this.id = id;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(json == null ? null : json.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String s = (String) in.readObject();
		try {
			json = s == null ? null : new JSONObject(s);
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}
}
