/*
 * Flat request body of public string fields for contact, address parts, order id, code, status and
 * notes. Setters fill the fields, and the static toJson turns a filled instance into a JSON
 * string.
 */
package com.quasavio.model;

public class Payload {
	
	public String name, phone;
	public String address, reference, notes, orderId, city, street, country, code, status, zip;

	/**
	 * Builds a fresh default Gson on each call and uses the field names as JSON keys. With default
	 * Gson settings, fields still null are left out of the output.
	 */
	public static String toJson(Payload request){
		return new com.google.gson.GsonBuilder().create().toJson(request);
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setCity(String city) {
		this.city = city;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setStreet(String street) {
		this.street = street;
	}
	
	public void setNotes(String value) {
		this.notes = value;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public void setCode(String value) {
		this.code = value;
	}

	public void setReference(String value) {
		this.reference = value;
	}
}
