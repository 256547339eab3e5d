/*
 * One step of a route: start and end LatLng, travel mode, instruction, duration and distance text,
 * and its polyline points.
 */
package com.quasavio.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RouteLeg {
	public LatLng startPoint, endPoint;
	public String travelMode;
	public String instruction;
	public String durationText;
	public String distanceText;
	
	public List<LatLng> polyline;
}
