package com.quasavio.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * The whole object is passed to DirectionsUrl by DriverStream. The start and end points have
 * setters, and the other fields are set directly.
 */
public class Ride {
	public String code;
	public String name;
	public long duration;
	public String status;
	public LatLng start, end;
	public ArrayList<LatLng> route;
	
	public long getDuration() {
		return duration;
	}

	public void setStart(LatLng value) {
		this.start = value;
	}
	
	public void setEnd(LatLng value) {
		this.end = value;
	}
}
