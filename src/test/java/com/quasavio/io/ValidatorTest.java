/*
 * Pins the phone and email rules of Validator with lists of accepted and refused strings; each
 * assertion's message is the input, so a failure names the string.
 */
package com.quasavio.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone and email rules the registration form rests on. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

	@Test
	public void phoneIsTenDigitsFrom6100000000To9999999999() {
		for (String ok : new String[] {"9811100001", "6100000000", "9999999999", "7000000000"}) {
			assertTrue(ok, Validator.isValidPhone(ok));
		}
		// Refused: one below 6100000000, nine and eleven digits, an inner space, a letter O in
		// place of a zero, empty and null.
		for (String bad : new String[] {"6099999999", "5999999999", "981110000", "10000000000", "98111 0000", "98111O0001", "", null}) {
			assertFalse(bad, Validator.isValidPhone(bad));
		}
	}

	@Test
	public void emailNeedsNameAtAndDottedDomain() {
		for (String ok : new String[] {"asha@mail.example", "a.b+c@d.co"}) {
			assertTrue(ok, Validator.isValidEmail(ok));
		}
		// Refused: no dot in the domain, a space, nothing before the at sign, and no at sign.
		for (String bad : new String[] {"asha@mail", "asha mail@x.com", "@mail.com", "asha.mail.com", ""}) {
			assertFalse(bad, Validator.isValidEmail(bad));
		}
	}
}
