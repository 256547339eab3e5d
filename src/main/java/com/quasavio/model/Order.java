/*
 * Serializable order record holding an id, note, code, status and GeoPoint address. The accessor
 * names differ from the fields they touch: the cab number is kept in id, the driver name in code
 * and the driver number in note. Keep these pairings when changing either side.
 */
package com.quasavio.model;

import java.io.Serializable;

public class Order implements Serializable{
	
	private String id;
	private String note;
	private String code;
	private String status;
	private GeoPoint address;
	
	public String getCabNumber() {
		return id;
	}

	public void setAddress(GeoPoint value) {
		this.address = value;		
	}
	
	public void setCabNumber(String value) {
		this.id = value;
	}
	
	public String getDriverName() {
		return code;
	}

	public void setDriverName(String code) {
		this.code = code;
	}

	public String getDriverNumber() {
		return note;
	}

	public void setDriverNumber(String note) {
		this.note = note;
	}
	
	public GeoPoint getAddress() {
		return address;
	}

	public void setStatus(String value) {
		this.status = value;
	}
}
