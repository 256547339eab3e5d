/*
 * Request body carrying a token, pickup and dropoff GeoPoints, phone, email, a device id and a
 * note, filled through setters.
 */
package com.quasavio.model;

public class PostBody {

	public String token;
	public GeoPoint pickup, dropoff;
	public String phone, email;
	public String deviceId;
	public String note;
	
	/**
	 * Serialises the argument it is given with a default Gson, not this object, so callers pass
	 * the body to be sent.
	 */
	public String toJson(PostBody request){
		return new com.google.gson.GsonBuilder().create().toJson(request);
	}

	public void setPickup(GeoPoint pickup) {
		this.pickup = pickup;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setDropoff(GeoPoint value) {
		this.dropoff = value;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
