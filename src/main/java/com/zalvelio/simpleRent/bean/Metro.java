/*
 * Decodes one metro station record from JSON and builds a distance sentence for it with
 * RangeTextFormatter.
 */
package com.zalvelio.simpleRent.bean;

import app.text.format.util.RangeTextFormatter;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

@Getter
@Setter
public class Metro implements Serializable,DecodeInterface {

	public static final long serialVersionUID = -2241991242387592118L;

	public long metroId;
	public String stationName;
	public long lineId;
	public String lineName;
	public String distance;//距离地铁
	public int gotoTime;



	/**
	 * Assigns stationName, the same field that the generated setStationName writes.
	 */
	public void setStationTime(String stationName) {
		this.stationName = stationName;
	}


	@Override
	public void decode(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		this.gotoTime = jsonObject.optInt("gotoTime");
		this.stationName = jsonObject.optString("stationName");
		this.lineName = jsonObject.optString("lineName");
		// The long ids are read with optInt, so a missing key gives 0.
		this.metroId = jsonObject.optInt("metroId");
		this.lineId = jsonObject.optInt("lineId");
		this.distance = jsonObject.optString("distance");

	}

	/**
	 * Only a positive lineId produces text; a record decoded without lineId yields an empty
	 * string. Otherwise the line name, a dash and the station name are passed to
	 * RangeTextFormatter with distance and the unit.
	 */
	public String getMetroText() {
		if (lineId > 0) {
			return RangeTextFormatter.format(RangeTextFormatter.begin("距离「").append(lineName).append("-").append(stationName).append("站」约"), distance, "米");
		}
		return "";
	}
}
