/*
 * Data holder for a saved place: id, address, coordinates, type and name, with getters and
 * setters. The copy constructor copies all six fields, including id.
 */
package com.quasavio.tag;

public class Tag {

	public static int count = 0 ;
	
	/**
	 * Stays 0 until setId is called; the copy constructor carries it over.
	 */
	private long id;
	
	
	private String address;

	
	private double latitude;

	
	private double longitude;

	
	private int type;

	private String name;
	
	
	/**
	 * SaveTagFragment sets the same type value, written there as the literal 1. This field is not
	 * final, so it can be reassigned.
	 */
	public static int DEFAULT_TYPE = 1;
	
	
	public Tag() {
		
		
	}
	
		
	
	public Tag(Tag tag) {
		
		this.name  = tag.getName();
		this.latitude = tag.getLatitude();
		this.longitude = tag.getLongitude();
		this.type = tag.getType();
		this.id = tag.getId();
		this.address = tag.getAddress();
		
		
	}
	

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getType() {
		return type;
	}

	
}
