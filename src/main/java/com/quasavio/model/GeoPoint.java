/*
 * A latitude and longitude pair, made Serializable so it can be written with Java serialization,
 * for example inside Intent extras.
 */
package com.quasavio.model;

import java.io.Serializable;

public class GeoPoint implements Serializable {

	public double latitude;
	public double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
