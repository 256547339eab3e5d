/*
 * Feeds DirectionsParser hand-built directions JSON and checks what it returns. route wraps one
 * leg holding one step, with STEP's %s taking the step's polyline, and parse wraps that in a
 * routes object before calling parseDirections. The first test checks the route summary, the leg's
 * text and value fields, the step's points and the decoded polyline; the second covers the inputs
 * that yield null or an empty wrapper.
 */
package com.quasavio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;
import com.quasavio.model.TripWrapper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** DirectionsParser: the encoded polyline of each step, the first leg's figures, and what it answers on bad input. */
public class DirectionsParserTest {
	/**
	 * Single-quoted JSON, which org.json accepts; the start and end locations are what the leg's
	 * start and end points are read from.
	 */
	static final String STEP = "{'distance':{'text':'1 km','value':1000},'duration':{'text':'2 mins','value':120},"
			+ "'html_instructions':'Head <b>north</b>','travel_mode':'DRIVING','start_location':{'lat':1,'lng':2},"
			+ "'end_location':{'lat':3,'lng':4},'polyline':{'points':'%s'}}";

	static TripWrapper parse(String routes) throws Exception {
		return new DirectionsParser().parseDirections(new JSONObject("{'routes':" + routes + "}"));
	}

	static String route(String polyline) {
		return "[{'summary':'Janpath','legs':[{'distance':{'text':'2.4 km','value':2400},'duration':{'text':'6 mins','value':347},"
				+ "'steps':[" + String.format(STEP, polyline) + "]}]}]";
	}

	@Test
	public void decodesThePolylineAndReadsTheFirstLeg() throws Exception {
		TripWrapper result = parse(route("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
		// The route summary comes back as message, and the distance and duration come from the
		// first leg.
		assertEquals("Janpath", result.message);
		assertEquals("2.4 km", result.trip.distanceText);
		assertEquals("6 mins", result.trip.durationText);
		assertEquals(347, result.trip.durationValue);
		assertEquals(1, result.trip.legs.get(0).startPoint.latitude, 0);
		assertEquals(4, result.trip.legs.get(0).endPoint.longitude, 0);
		List<LatLng> line = result.trip.legs.get(0).polyline;
		assertEquals(3, line.size());
		// Compared within 1e-9 because decoding yields doubles.
		double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i][0], line.get(i).latitude, 1e-9);
			assertEquals(expected[i][1], line.get(i).longitude, 1e-9);
		}
	}

	@Test
	public void failuresGiveNullOrAnEmptyResult() throws Exception {
		// A cut-off polyline, a reply without routes and a leg missing distance and steps all give
		// null; an empty routes list gives a wrapper with nothing set, and a route without legs
		// keeps its summary but has no trip.
		assertNull(parse(route("_p~iF~ps|U_ulL")));
		assertNull(new DirectionsParser().parseDirections(new JSONObject("{'status':'INVALID_REQUEST'}")));
		assertNull(parse("[{'summary':'Janpath','legs':[{'duration':{'text':'6 mins','value':347}}]}]"));
		TripWrapper none = parse("[]");
		assertNull(none.trip);
		assertNull(none.message);
		TripWrapper noLegs = parse("[{'summary':'Janpath','legs':[]}]");
		assertEquals("Janpath", noLegs.message);
		assertNull(noLegs.trip);
	}
}
