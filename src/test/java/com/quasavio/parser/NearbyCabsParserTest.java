/*
 * Checks NearbyCabsParser on a SUCCESS with two cabs, a SUCCESS whose data has no CAB array, and a
 * FAILURE. CARNO becomes the cab number, and the string LAT and LONG values become the address.
 */
package com.quasavio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasavio.model2.RouteInfo;

import org.junit.Test;

/** NearbyCabsParser: the cabs of a SUCCESS answer, an answer without cabs, and a FAILURE. */
public class NearbyCabsParserTest {

	@Test
	public void readsCabsOrTheFailureMessage() {
		RouteInfo cabs = new NearbyCabsParser().parse("{'status':'SUCCESS','data':{'CAB':[{'CARNO':'DL101','CAR_RTO_NO':'DL 1C AB 4521',"
				+ "'LAT':'28.6352','LONG':'77.2201'},{'CARNO':'DL102','CAR_RTO_NO':'DL 1C AF 7730','LAT':'28.6261','LONG':'77.209'}]}}");
		assertTrue(cabs.success);
		assertEquals(2, cabs.cabs.size());
		assertEquals("DL102", cabs.cabs.get(1).getCabNumber());
		assertEquals(28.6261, cabs.cabs.get(1).getAddress().latitude, 1e-9);
		assertEquals(77.209, cabs.cabs.get(1).getAddress().longitude, 1e-9);

		// A missing CAB array still counts as success, with an empty list rather than null.
		RouteInfo empty = new NearbyCabsParser().parse("{'status':'SUCCESS','data':{}}");
		assertTrue(empty.success);
		assertTrue(empty.cabs.isEmpty());

		// On FAILURE the data text becomes message.
		RouteInfo failed = new NearbyCabsParser().parse("{'status':'FAILURE','data':'Location missing'}");
		assertFalse(failed.success);
		assertEquals("Location missing", failed.message);
	}
}
