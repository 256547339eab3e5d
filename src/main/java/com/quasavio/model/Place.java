/*
 * Serializable selectable place with an address, a label, an optional GeoPoint location and a
 * selected flag.
 */
package com.quasavio.model;

import java.io.Serializable;

public class Place implements Serializable {
	
	public String address;
	public String label;
	public GeoPoint location;
	public boolean selected;
	
    /**
     * Starts with no location and unselected.
     */
    public Place() {
    	this.location = null;
    	this.selected = false;
    }
}
