/*
 * Checks that PlacePredictionParser returns each prediction's description, in order, only for
 * status OK, and null for anything else.
 */
package com.quasavio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** PlacePredictionParser: descriptions for OK, no list for ZERO_RESULTS, any other status or bad JSON. */
public class PlacePredictionParserTest {

	@Test
	public void onlyOkGivesTheDescriptionsInOrder() {
		PlacePredictionParser parser = new PlacePredictionParser();
		assertEquals(Arrays.asList("Karol Bagh, New Delhi", "Karol Bagh Metro"), parser.parsePredictions(
				"{'status':'OK','predictions':[{'description':'Karol Bagh, New Delhi'},{'description':'Karol Bagh Metro'}]}", "key", "karol"));
		// ZERO_RESULTS, a refused request that still lists predictions, and text that is not JSON
		// all give null, not an empty list.
		assertNull(parser.parsePredictions("{'status':'ZERO_RESULTS','predictions':[]}", "key", "zzz"));
		assertNull(parser.parsePredictions("{'status':'REQUEST_DENIED','predictions':[{'description':'x'}]}", "key", "abc"));
		assertNull(parser.parsePredictions("not json", "key", "abc"));
	}
}
