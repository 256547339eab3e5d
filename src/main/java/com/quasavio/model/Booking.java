/*
 * Describes a booking as a title, an active flag and a GeoPoint address, each set and read through
 * plain accessors. active is false until setActive is called.
 */
package com.quasavio.model;

public class Booking {
	private String title;
	private boolean active;
	private GeoPoint address;
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String value) {
		this.title = value;
	}
	
	public void setActive(boolean value) {
		this.active = value;
	}
	
	public void setAddress(GeoPoint value) {
		this.address = value;
	}

	public GeoPoint getAddress() {
		return address;
	}

	public boolean isActive() {
		return active;
	}
}
