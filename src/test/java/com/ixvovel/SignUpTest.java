/*
 * Robolectric tests that drive RegistrationActivity through form checks, the OTP step and the path
 * after sign-up into HomeActivity and WalletStartupActivity. The private helpers fill the three
 * form fields, read a field's error, run a whole valid registration up to the OTP panel, and type
 * then submit an OTP, so most tests start at the OTP step. Each test uses its own mobile number,
 * and its checks filter the requests StandIns lists per service name by that number, so requests
 * from other tests are ignored. The tests also read back the values Prefs saved. launch,
 * waitUntil, idle, nextStarted, signIn and app come from AppTest.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.quasavio.fragments.WalletFragment;
import com.quasavio.prefs.Prefs;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, verify or resend the OTP, and the wallet start screen. */
public class SignUpTest extends AppTest {

	/**
	 * Only name, mobile and email are set; the referral field and the city spinner keep whatever
	 * they hold, so the city sent is the spinner's current selection.
	 */
	private static void fill(RegistrationActivity reg, String name, String mobile, String email) {
		((EditText) reg.findViewById(R.id.register_name)).setText(name);
		((EditText) reg.findViewById(R.id.register_no)).setText(mobile);
		((EditText) reg.findViewById(R.id.register_email)).setText(email);
	}

	/**
	 * getError is null for a field that passed validation, so the toString calls on this result
	 * also fail when the expected field was not flagged.
	 */
	private static CharSequence error(RegistrationActivity reg, int field) {
		return ((EditText) reg.findViewById(field)).getError();
	}

	/** Fills a valid form, registers, and waits for the OTP panel. */
	private RegistrationActivity register(String mobile) throws Exception {
		RegistrationActivity reg = launch(RegistrationActivity.class);
		fill(reg, "Asha Rao", mobile, "asha@mail.example");
		((EditText) reg.findViewById(R.id.register_referal_code)).setText("REF1");
		// Registration finishes after the click returns, so the caller must not touch the OTP
		// views until otp_LL is visible.
		reg.findViewById(R.id.register_BT).performClick();
		waitUntil(() -> reg.findViewById(R.id.otp_LL).getVisibility() == View.VISIBLE);
		return reg;
	}

	private static void enterOtp(RegistrationActivity reg, String code) {
		((EditText) reg.findViewById(R.id.otp)).setText(code);
		reg.findViewById(R.id.verify_BT).performClick();
	}

	@Test
	public void validFormSendsRegistrationAndShowsOtpPanel() throws Exception {
		RegistrationActivity reg = register("9822200001");
		assertEquals(View.GONE, reg.findViewById(R.id.registration_LL).getVisibility());
		// Filtering on this mobile picks out this test's request; get() throws if none was sent.
		Map<String, String> sent = standins.StandIns.received("RegistrationForUser").stream()
				.filter(q -> "9822200001".equals(q.get("mobile"))).findFirst().get();
		assertEquals("Asha Rao", sent.get("name"));
		assertEquals("asha@mail.example", sent.get("email"));
		assertEquals("REF1", sent.get("referral"));
		// The request carries the default city in lower case ("delhi") while Prefs keeps it in
		// upper case ("DELHI"), as the next assertions show.
		assertEquals("delhi", sent.get("city"));
		assertEquals("9822200001", Prefs.getString2(app, "mobileNo", ""));
		assertEquals("Asha Rao", Prefs.getString2(app, "nameOfUser", ""));
		assertEquals("asha@mail.example", Prefs.getString2(app, "emailId", ""));
		assertEquals("REF1", Prefs.getString2(app, "referalCode", ""));
		assertEquals("DELHI", Prefs.getString2(app, "city", ""));
	}

	@Test
	public void invalidFieldsShowTheirErrorsAndSendNothing() {
		RegistrationActivity reg = launch(RegistrationActivity.class);
		String blank = reg.getString(R.string.edit_field_cant_be_blank);
		// A name of two spaces counts as blank, so the name is trimmed before it is checked.
		fill(reg, "  ", "9822200002", "asha@mail.example");
		reg.findViewById(R.id.register_BT).performClick();
		assertEquals(blank, error(reg, R.id.register_name).toString());

		// A mobile starting with 5 is refused while the same digits starting with 9 pass.
		fill(reg, "Asha", "5822200002", "asha@mail.example");
		reg.findViewById(R.id.register_BT).performClick();
		assertEquals(reg.getString(R.string.error_invalid_mobilenos), error(reg, R.id.register_no).toString());

		fill(reg, "Asha", "9822200002", "asha@mail");
		reg.findViewById(R.id.register_BT).performClick();
		assertEquals(reg.getString(R.string.error_enter_proper_emailid), error(reg, R.id.register_email).toString());
		idle(100);
		// The suffix "22200002" matches both 9822200002 and 5822200002, so this one check covers
		// all three refused attempts.
		assertTrue(standins.StandIns.received("RegistrationForUser").stream().noneMatch(q -> q.get("mobile").endsWith("22200002")));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.registration_LL).getVisibility());
	}

	@Test
	public void updatePromptShowsForTheCitiesTheCodeNames() throws Exception {
		RegistrationActivity reg = launch(RegistrationActivity.class);
		Spinner cities = reg.findViewById(R.id.city_dropdown);
		String update = reg.getString(R.string.app_update);
		for (int i = 0; i < cities.getCount(); i++) {
			// Reset so that a prompt left over from the previous city is not read as this city's
			// prompt.
			ShadowAlertDialog.reset();
			cities.setSelection(i);
			idle(10);
			String city = (String) cities.getItemAtPosition(i);
			boolean named = city.matches("LUDHIANA|CHANDIGARH|AMRITSAR|KOLKATA");
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			// The city is the assertion message, so a failure names the city that behaved wrongly.
			assertEquals(city, named, prompt != null && prompt.isShowing());
			if (named) {
				assertEquals(update, shadowOf(prompt).getMessage().toString());
				prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
				idle(10);
				assertFalse(prompt.isShowing());
			}
		}
		// Register: Ludhiana and Chandigarh are stopped here; Amritsar and Kolkata by the service's reply.
		fill(reg, "Asha", "9822200003", "asha@mail.example");
		for (String city : new String[] {"LUDHIANA", "KOLKATA"}) {
			// The spinner position is taken from the order of CityConstants.cities, which must be
			// the order the spinner shows.
			cities.setSelection(java.util.Arrays.asList(com.quasavio.location.CityConstants.cities).indexOf(city));
			idle(10);
			ShadowAlertDialog.reset();
			reg.findViewById(R.id.register_BT).performClick();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& update.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
			// The positive button opens an ACTION_VIEW intent in both cases.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals(Intent.ACTION_VIEW, nextStarted(reg).getAction());
		}
		// Exactly one request for this mobile: Ludhiana sends nothing and Kolkata sends one, whose
		// reply brings up the prompt.
		assertEquals(1, standins.StandIns.received("RegistrationForUser").stream().filter(q -> "9822200003".equals(q.get("mobile"))).count());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.registration_LL).getVisibility());
	}

	@Test
	public void wrongOtpIsRefusedAndResendAsksForANewOne() throws Exception {
		RegistrationActivity reg = register("9822200004");
		String first = standins.StandIns.lastOtp("9822200004");
		// Any code other than the real one works; "1111" is used only when the real code is itself
		// "0000".
		enterOtp(reg, first.equals("0000") ? "1111" : "0000");
		waitUntil(() -> "Please enter correct otp".equals(ShadowToast.getTextOfLatestToast()));
		// A refused OTP leaves no password in Prefs.
		assertEquals("", Prefs.getString2(app, "password", ""));

		reg.findViewById(R.id.resend_BT).performClick();
		// Resend sends a second full RegistrationForUser request, so the count for this mobile
		// goes from 1 to 2.
		waitUntil(() -> standins.StandIns.received("RegistrationForUser").stream().filter(q -> "9822200004".equals(q.get("mobile"))).count() == 2);
		Map<String, String> resent = standins.StandIns.received("RegistrationForUser").stream()
				.filter(q -> "9822200004".equals(q.get("mobile"))).skip(1).findFirst().get();
		assertEquals("Asha Rao", resent.get("name"));
		assertEquals("delhi", resent.get("city"));
	}

	@Test
	public void rightOtpSavesPasswordAndLeadsHome() throws Exception {
		RegistrationActivity reg = register("9822200005");
		String code = standins.StandIns.lastOtp("9822200005");
		enterOtp(reg, code);
		Intent home = nextStarted(reg);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The walletDialogScreen extra is what makes HomeActivity forward to the wallet start
		// screen in the last test.
		assertEquals(BaseActivity.walletDialogScreen, home.getStringExtra(BaseActivity.registrationScreen));
		// The accepted OTP itself is stored as the password.
		assertEquals(code, Prefs.getString2(app, "password", ""));
		// After verification a GetBookingWithoutRating request is sent for the new mobile.
		assertEquals("9822200005", standins.StandIns.received("GetBookingWithoutRating").stream()
				.filter(q -> "9822200005".equals(q.get("mobile"))).findFirst().get().get("mobile"));
	}

	@Test
	public void walletStartScreenButtonsOpenHomeOnTheirScreens() throws Exception {
		signIn("9822200006");
		Intent fromSignUp = new Intent(app, HomeActivity.class).putExtra(BaseActivity.registrationScreen, BaseActivity.walletDialogScreen);
		HomeActivity first = launch(HomeActivity.class, fromSignUp);
		// A HomeActivity started with the sign-up extra forwards straight to
		// WalletStartupActivity.
		Intent startup = nextStarted(first);
		assertEquals(WalletStartupActivity.class.getName(), startup.getComponent().getClassName());

		WalletStartupActivity wallet = launch(WalletStartupActivity.class, startup);
		wallet.findViewById(R.id.add_paytm_wallet).performClick();
		Intent add = nextStarted(wallet);
		assertEquals(BaseActivity.addWalletScreen, add.getStringExtra(BaseActivity.screenKey));
		HomeActivity home = launch(HomeActivity.class, add);
		// The addWalletScreen extra makes HomeActivity show WalletFragment under the tag "Wallet
		// Fragment".
		assertTrue(home.getFragmentManager().findFragmentByTag("Wallet Fragment") instanceof WalletFragment);

		// A new WalletStartupActivity is started from the same intent to test the other button.
		wallet = launch(WalletStartupActivity.class, startup);
		wallet.findViewById(R.id.skip).performClick();
		// Reset before HomeActivity starts, so the latest dialog is the one that launch shows.
		ShadowAlertDialog.reset();
		home = launch(HomeActivity.class, nextStarted(wallet));
		assertEquals("You can change your payment option from the drawer.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The skip path only shows the hint; it opens no further screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
