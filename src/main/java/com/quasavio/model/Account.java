/*
 * Mutable, serializable profile of one user: contact details, password, token, city, home and work
 * GeoPoints, role, creation date and the most recent Order. Each value is written by its own
 * setter and read by its own getter, with no checks or conversions except in getRoleType.
 */
package com.quasavio.model;

import com.booking.BookingEvents.BookingStatus;

import java.io.Serializable;
import java.util.Date;

public class Account implements Serializable {
	
	private String email;
	private String phone;
	private String token;
	private String city;
	private String password;

	private GeoPoint homeAddress;
	private GeoPoint workAddress;
	
	/**
	 * These are public and start as empty strings, so code can read or overwrite them directly as
	 * well as through the accessors.
	 */
	public String id = "";
	public String name = "";
	private String firstName = "";
	private String lastName = "";
	private String role = "";
	public String avatarUrl;
	
	private String balance = "0";
	/**
	 * Stays null until setCreatedDate is called, so getCreatedDate can return null.
	 */
	private Date createdDate = null;
	private Order lastOrder;
	
	public String getName() {
		return name;
	}

	public void setLastOrder(Order order) {
		this.lastOrder = order;
	}
	
	public void setHomeAddress(GeoPoint value) {
		this.homeAddress = value;
	}

	public void setName(String value) {
		this.name = value;
	}
	
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	
	/**
	 * Maps role to a BookingStatus by its exact, case-sensitive constant name. Any other string
	 * makes valueOf throw IllegalArgumentException, and a null role throws NullPointerException.
	 */
	public BookingStatus getRoleType() {
		return BookingStatus.valueOf(role);
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setWorkAddress(GeoPoint value) {
		this.workAddress = value;
	}

	public String getToken() {
		return token;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;		
	}
	
	public Date getCreatedDate() {
		return createdDate;
	}
		
	public void setCity(String value) {
		this.city = value;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setRole(String role) {
		this.role = role;		
	}

	public GeoPoint getHomeAddress() {
		return homeAddress;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public String getCity() {
		return city;		
	}
	
	public void setId(String id) {
		this.id = id;		
	}
	
	public GeoPoint getWorkAddress() {
		return workAddress;
    }

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getRole() {
		return role;
	}

	public Order getLastOrder() {
		return lastOrder;
	}

	public String getPassword() {
		return password;
	}

	public String getId() {
		return id;
	}
}
