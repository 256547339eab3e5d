/*
 * One computed route: readable duration and distance text, a numeric duration, a summary, LatLng
 * start and end points, and the path as a list of points.
 */
package com.quasavio.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Ride {
	public String durationText;
	public String distanceText;
	public long duration;
	public String summary;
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
