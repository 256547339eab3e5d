/*
 * Public-field record of a driver's name, phone, integer rating, photo and plate, with no
 * behaviour.
 */
package com.quasavio.model;

public class Driver {
	public String name;
	public String phone;
	public int rating;
	public String photo;
	public String plate;
}
