/*
 * Pairs a Trip with a message string, both held in public fields.
 */
package com.quasavio.model;

public class TripWrapper {
	public Trip trip;
	public String message;
}
