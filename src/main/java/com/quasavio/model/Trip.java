package com.quasavio.model;

import java.util.List;

/**
 * Nothing here initialises legs, so it is null until assigned. The unit of durationValue is not
 * fixed here.
 */
public class Trip {
	public List<RouteLeg> legs;
	public long durationValue;
	public String durationText;
	public String distanceText;
}
