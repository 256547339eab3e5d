/*
 * Drives the wallet screen and the card payment page end to end under Robolectric, with StandIns
 * supplying the balances, OTPs and saved cards the app reads. openWallet signs in, opens the
 * wallet from the home drawer and keeps that HomeActivity in home, so later checks on started
 * intents and on the drop box read the same activity. The helpers type, click, shown and text look
 * widgets up by id in the fragment's root view, and click calls idle(10) after each tap before the
 * test reads the result. pay launches the payment activity and waits for its encryption key before
 * a test touches the form. decode reverses the per-character key offset so the tests can read the
 * encoded card fields.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mobikwik.PaymentOptionActivity;
import com.quasavio.fragments.DropFragment;
import com.quasavio.fragments.WalletFragment;
import com.quasavio.model2.AddressInfo;
import com.quasavio.parser.DriverInfoParser;
import com.quasavio.prefs.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standins.StandIns;

/** Paytm, MobiKwik, card and net-banking payment, and the add-money page. */
public class WalletTest extends AppTest {

	/**
	 * Set by openWallet and read later by nextStarted(home), the paymentAmount wait and the final
	 * no-activity check; a second openWallet call replaces it with a new HomeActivity.
	 */
	private HomeActivity home;

	/** Opens "Payment Options" from HomeActivity's drawer. */
	private View openWallet(String mobile) throws Exception {
		signIn(mobile);
		// The saved email is what the wallet forms show prefilled, as the MobiKwik test checks.
		Prefs.saveString(app, "emailId", "rider@example.com");
		home = launch(HomeActivity.class);
		ListView drawer = home.findViewById(R.id.left_drawer);
		// Drawer position 4 is the entry that puts the WalletFragment into content_frame; the
		// fragment lookup below fails if that mapping changes.
		drawer.performItemClick(null, 4, 4);
		idle(10);
		WalletFragment wallet = (WalletFragment) home.getFragmentManager().findFragmentById(R.id.content_frame);
		assertNotNull(wallet);
		return wallet.getView();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		// performClick returns false when no listener is attached, so a button left unwired fails
		// here instead of doing nothing.
		assertTrue(root.findViewById(id).performClick());
		idle(10);
	}

	private static boolean shown(View root, int id) {
		// INVISIBLE and GONE both count as not shown.
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void paytmLinksShowsBalanceAddsMoneyAndKeepsTheMode() throws Exception {
		String mobile = "9820000001";
		View w = openWallet(mobile);
		click(w, R.id.paytm_layout);
		assertTrue(shown(w, R.id.enter_mobile_layout));
		// The Paytm form is prefilled with the signed-in number.
		assertEquals(mobile, text(w, R.id.mobile_no));
		// Five digits is rejected locally with a field error, and so is a malformed email below;
		// neither reaches the server, as the empty RegisterWithPayTm list confirms.
		type(w, R.id.mobile_no, "12345");
		click(w, R.id.paytm_cotinue_BT);
		assertNotNull(((EditText) w.findViewById(R.id.mobile_no)).getError());
		type(w, R.id.mobile_no, mobile);
		type(w, R.id.emailid, "not-an-email");
		click(w, R.id.paytm_cotinue_BT);
		assertNotNull(((EditText) w.findViewById(R.id.emailid)).getError());
		assertTrue(StandIns.received("RegisterWithPayTm").isEmpty());
		type(w, R.id.emailid, "rider@example.com");
		click(w, R.id.paytm_cotinue_BT);
		waitUntil(() -> shown(w, R.id.paytm_otp_LL));
		// The balance is set before verifying so that the balance read after the OTP check returns
		// 250.
		StandIns.setWalletBalance("paytm", mobile, 250);
		type(w, R.id.paytm_otp, StandIns.lastOtp(mobile));
		click(w, R.id.paytm_verify_BT);
		waitUntil(() -> text(w, R.id.current_balance).equals("Rs. 250"));
		assertEquals(mobile, text(w, R.id.associated_number));
		String token = Prefs.getString2(app, "paytmAccessToken", "");
		String owner = Prefs.getString2(app, "paytmOwnerId", "");
		// After verification the access token and a numeric owner id are both stored; both go into
		// the add-money URL below.
		assertTrue(token.length() > 0 && owner.matches("\\d+"));

		click(w, R.id.paytm_add_money);
		// An empty amount and zero get the same toast and start nothing.
		for (String amount : new String[] {"", "0"}) {
			type(w, R.id.add_money_text, amount);
			click(w, R.id.paytm_add_money_in_current_balance_BT);
			assertEquals("Please enter valid amount.", ShadowToast.getTextOfLatestToast());
		}
		// The 500 preset fills the amount field, so no typing is needed.
		click(w, R.id._500_BT);
		click(w, R.id.paytm_add_money_in_current_balance_BT);
		Intent page = nextStarted(home);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The add-money URL carries owner, amount, email, mobile and token in this order; any
		// change to the query layout breaks this exact match.
		assertEquals("https://m.ridewallet.example/v2/addMoney.php?customer_id=" + owner + "&amount=500&email=rider@example.com&mobile="
				+ mobile + "&token=" + token, page.getStringExtra("addMoney"));
		WebViewActivity addMoney = launch(WebViewActivity.class, page);
		// The page reports TXN_FAILURE and shows its OK button, which returns to HomeActivity with
		// FLAG_ACTIVITY_CLEAR_TOP; a back press both finishes the page and starts HomeActivity
		// again.
		assertTrue(showPage(addMoney).contains("TXN_FAILURE"));
		View ok = addMoney.findViewById(R.id.OK_BT);
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		Intent back = nextStarted(addMoney);
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		addMoney.onBackPressed();
		assertTrue(addMoney.isFinishing());
		assertEquals(HomeActivity.class.getName(), nextStarted(addMoney).getComponent().getClassName());

		click(w, R.id.add_cash_wallet);
		// The mode is stored in the paymentMode preference: Cash for the cash wallet row, PAYTM
		// for the Paytm select button.
		assertEquals("Cash", Prefs.getString2(app, "paymentMode", ""));
		click(w, R.id.paytm_selct_button1);
		assertEquals("PAYTM", Prefs.getString2(app, "paymentMode", ""));
		click(w, R.id.logout);
		// Logging out hides the balance layout.
		assertFalse(shown(w, R.id.current_balance_layout));

		// The next home screen reads the balance for the drop box's payment dialog; the wallet keeps Paytm selected.
		View again = openWallet(mobile);
		assertTrue(shown(again, R.id.paytm_selected_TV));
		assertFalse(shown(again, R.id.current_balance_layout));
		// Waiting on paymentAmount keeps the dialog from opening before the balance read returns;
		// item 0 then carries the 250 set earlier.
		waitUntil(() -> home.paymentAmount != null);
		DropFragment.walletView.performClick();
		AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Paytm(Rs 250)", choice.getListView().getAdapter().getItem(0).toString());
	}

	@Test
	public void mobikwikRegistersVerifiesAndAddsMoney() throws Exception {
		String mobile = "9820000002";
		View w = openWallet(mobile);
		// Tapping the MobiKwik row first looks for an existing wallet; with none, a toast says so
		// and the registration form opens prefilled with the signed-in number and the saved email.
		click(w, R.id.mobikwik_layout_click);
		waitUntil(() -> shown(w, R.id.mobikwik_mobile_layout));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("No MobiKwik wallet"));
		assertEquals(mobile, text(w, R.id.mobi_mobile_no));
		assertEquals("rider@example.com", text(w, R.id.mobi_emailid));
		// Continue shows the OTP layout at once, while the OTP-sent toast comes later, hence the
		// wait.
		click(w, R.id.mobi_cotinue_BT);
		assertTrue(shown(w, R.id.mobi_otp_LL));
		waitUntil(() -> ("OTP sent to " + mobile).equals(ShadowToast.getTextOfLatestToast()));
		StandIns.setWalletBalance("mobikwik", mobile, 300);
		type(w, R.id.mobi_otp, StandIns.lastOtp(mobile));
		click(w, R.id.mobi_verify_BT);
		// The balance appears bare in mobi_current_balance and with a Rs. prefix on the front
		// card.
		waitUntil(() -> text(w, R.id.mobi_current_balance).equals("300"));
		assertEquals("Rs. 300", text(w, R.id.mobikwik_front_balance));
		assertTrue(shown(w, R.id.mobi_current_balance_layout));
		String token = Prefs.getString2(app, "mobiAccessToken", "");
		assertTrue(token.length() > 0);
		// After the stored token is cleared, tapping the row again must bring back the same token
		// and show the balance layout.
		Prefs.saveString(app, "mobiAccessToken", "");
		click(w, R.id.mobikwik_layout_click);
		waitUntil(() -> token.equals(Prefs.getString2(app, "mobiAccessToken", "")));
		assertTrue(shown(w, R.id.mobi_current_balance_layout));

		click(w, R.id.mobi_selct_button1);
		assertEquals("MOBIKWIK", Prefs.getString2(app, "paymentMode", ""));
		click(w, R.id.mobi_add_money);
		click(w, R.id.mobi_500_BT);
		click(w, R.id.mobi_paytm_add_money_in_current_balance_BT);
		// Add money hands off to PaymentOptionActivity with the amount as a string extra and
		// finishes HomeActivity.
		Intent pay = nextStarted(home);
		assertEquals(com.android.mobikwik.PaymentOptionActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("500", pay.getStringExtra("amount"));
		assertTrue(home.isFinishing());
	}

	/**
	 * Launches the payment page for 500 and returns once encryptionKey is set and the latest
	 * dialog is no longer showing, so form checks never run before the key arrives.
	 */
	private PaymentOptionActivity pay(String mobile) throws Exception {
		signIn(mobile);
		PaymentOptionActivity pay = launch(PaymentOptionActivity.class,
				new Intent(app, PaymentOptionActivity.class).putExtra("amount", "500"));
		waitUntil(() -> pay.encryptionKey != null && !ShadowDialog.getLatestDialog().isShowing());
		return pay;
	}

	/** The card fields as sent: each char code plus the code of the key's char at that place. */
	private static String decode(String sent, String key) {
		StringBuilder plain = new StringBuilder();
		String[] codes = sent.split(",");
		// Works with the trailing comma the app appends, because String.split drops trailing empty
		// strings; with key AB, 114,116,116, gives 114-65, 116-66 and 116-65, which are the codes
		// of 1, 2 and 3.
		for (int i = 0; i < codes.length; i++) plain.append((char) (Integer.parseInt(codes[i]) - key.charAt(i % key.length())));
		return plain.toString();
	}

	@Test
	public void cardNetBankingAndSavedCardOpenThePaymentPage() throws Exception {
		String mobile = "9820000003";
		PaymentOptionActivity pay = pay(mobile);
		// With no saved cards the add-card form shows and the saved-card list is hidden; the bank
		// spinner holds nine entries, and the third carries its bank code in parentheses.
		assertEquals("Rs. 500", pay.balanceView.getText().toString());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.add_card_layout).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.saved_card_layout).getVisibility());
		assertEquals(9, pay.bankSpinner.getCount());
		assertEquals("HDFC Bank(HDFC)", pay.bankSpinner.getItemAtPosition(2));

		// The number is typed with spaces and the decoded card below has none, so spaces are
		// stripped before encoding.
		pay.cardNumberField.setText("4111 1111 1111 1111");
		pay.cardholderNameField.setText("Asha Rao");
		pay.expiryMonthField.setText("07");
		pay.expiryYearField.setText("2031");
		pay.cardCvvField.setText("123");
		pay.debitCardButton.performClick();
		pay.payNowButton.performClick();
		// Paying starts WebViewActivity with the full URL in the addMoney extra and finishes the
		// payment activity.
		Intent cardPage = nextStarted(pay);
		Uri page = Uri.parse(cardPage.getStringExtra("addMoney"));
		assertEquals("/Mobikwik/mobikwik_web.php", page.getPath());
		assertEquals(mobile, page.getQueryParameter("mobile"));
		assertEquals("500", page.getQueryParameter("amount"));
		assertEquals("DC", page.getQueryParameter("paymenttype"));
		// Every card field is encoded with encryptionKey, and decode undoes it with the same key.
		assertEquals("4111111111111111", decode(page.getQueryParameter("card"), pay.encryptionKey));
		assertEquals("123", decode(page.getQueryParameter("cvv"), pay.encryptionKey));
		assertEquals("07", decode(page.getQueryParameter("month"), pay.encryptionKey));
		assertEquals("2031", decode(page.getQueryParameter("year"), pay.encryptionKey));
		assertTrue(pay.isFinishing());
		assertTrue(showPage(launch(WebViewActivity.class, cardPage)).contains("no money was taken"));

		PaymentOptionActivity bank = pay(mobile);
		bank.netBankingButton.performClick();
		assertEquals(View.VISIBLE, bank.findViewById(R.id.net_banking_layout).getVisibility());
		// Selecting position 2 makes the page send the code from that entry's parentheses as
		// bankname.
		bank.bankSpinner.setSelection(2);
		idle(10);
		bank.netBankingPayButton.performClick();
		page = Uri.parse(nextStarted(bank).getStringExtra("addMoney"));
		assertEquals("NB", page.getQueryParameter("paymenttype"));
		assertEquals("HDFC", page.getQueryParameter("bankname"));

		// With a saved card on the server, the page shows the saved-card list with the masked
		// number.
		StandIns.addSavedCard(mobile, "Asha Rao", "4111 XXXX XXXX 1111", "VISA");
		PaymentOptionActivity saved = pay(mobile);
		assertEquals(View.VISIBLE, saved.findViewById(R.id.saved_card_layout).getVisibility());
		ListView cards = saved.findViewById(R.id.saved_card_LV);
		assertEquals(1, cards.getCount());
		View row = cards.getAdapter().getView(0, null, cards);
		assertEquals("4111 XXXX XXXX 1111", ((TextView) row.findViewById(R.id.card_number_TV)).getText().toString());
		// first with the key script not read yet: refused with a message, then with the key
		for (String key : new String[] {null, saved.encryptionKey}) {
			// The array was built before this assignment, so its second entry still holds the real
			// key after the first pass sets the field to null.
			saved.encryptionKey = key;
			cards.performItemClick(row, 0, 0);
			AlertDialog cvv = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			((EditText) cvv.findViewById(R.id.edittext)).setText("321");
			cvv.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(10);
			// Without a key the CVV is refused with the generic error toast and no page starts.
			if (key == null) assertEquals(app.getString(R.string.error_some_error_occured), ShadowToast.getTextOfLatestToast());
		}
		Intent savedPage = nextStarted(saved);
		page = Uri.parse(savedPage.getStringExtra("addMoney"));
		assertEquals("savedCardRecharge", page.getQueryParameter("method"));
		// The saved card is sent by its id and the re-encoded CVV, not by its number.
		assertEquals("card1", page.getQueryParameter("cardId"));
		assertEquals("321", decode(page.getQueryParameter("cvv"), saved.encryptionKey));
		assertTrue(showPage(launch(WebViewActivity.class, savedPage)).contains("no money was taken"));
	}

	@Test
	public void driverInfoParserSplitsTokenAndOwner() {
		// The data string is split on semicolons, giving the token first and the owner id second;
		// a third part does not disturb them, and with one part the owner id stays null.
		AddressInfo linked = new DriverInfoParser().parse("{\"status\":\"SUCCESS\",\"data\":\"tok;4711;x\"}");
		assertTrue(linked.success);
		assertEquals("tok", linked.token);
		assertEquals("4711", linked.ownerId);
		AddressInfo noOwner = new DriverInfoParser().parse("{\"status\":\"SUCCESS\",\"data\":\"tok\"}");
		assertTrue(noOwner.success);
		assertEquals("tok", noOwner.token);
		assertNull(noOwner.ownerId);
		// On FAILURE the data string becomes the message and no token is set.
		AddressInfo refused = new DriverInfoParser().parse("{\"status\":\"FAILURE\",\"data\":\"Invalid OTP\"}");
		assertFalse(refused.success);
		assertEquals("Invalid OTP", refused.message);
		assertNull(refused.token);
		// Empty and non-JSON input both give an unsuccessful result rather than null, with no
		// message.
		for (String broken : new String[] {"", "Not found"}) {
			AddressInfo none = new DriverInfoParser().parse(broken);
			assertFalse(none.success);
			assertNull(none.message);
		}
	}

	@Test
	public void walletRefusalsAreShown() throws Exception {
		String mobile = "9820000004";
		// A stored token the server does not know makes the wallet show the inactive-account toast
		// as soon as it opens.
		Prefs.saveString(app, "paytmAccessToken", "unknown");
		View w = openWallet(mobile);
		waitUntil(() -> "Your account is inactive.".equals(ShadowToast.getTextOfLatestToast()));

		Prefs.saveString(app, "paytmAccessToken", "");
		click(w, R.id.paytm_layout);
		click(w, R.id.paytm_cotinue_BT);
		waitUntil(() -> shown(w, R.id.paytm_otp_LL));
		// An empty OTP gets a field error before any request; a wrong one reaches the server,
		// returns Invalid OTP and leaves the token unset.
		type(w, R.id.paytm_otp, "");
		click(w, R.id.paytm_verify_BT);
		assertNotNull(((EditText) w.findViewById(R.id.paytm_otp)).getError());
		type(w, R.id.paytm_otp, wrong(StandIns.lastOtp(mobile)));
		click(w, R.id.paytm_verify_BT);
		waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Prefs.getString2(app, "paytmAccessToken", ""));

		click(w, R.id.mobikwik_layout_click);
		waitUntil(() -> shown(w, R.id.mobikwik_mobile_layout));
		click(w, R.id.mobi_cotinue_BT);
		waitUntil(() -> StandIns.lastOtp(mobile) != null && ShadowToast.getTextOfLatestToast().startsWith("OTP sent"));
		// The MobiKwik side reports an empty OTP by toast rather than by field error.
		click(w, R.id.mobi_verify_BT);
		assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
		type(w, R.id.mobi_otp, wrong(StandIns.lastOtp(mobile)));
		click(w, R.id.mobi_verify_BT);
		waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Prefs.getString2(app, "mobiAccessToken", ""));
		// An empty or zero amount is refused by toast, and none of these refusals has started an
		// activity from home.
		click(w, R.id.mobi_paytm_add_money_in_current_balance_BT);
		assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
		type(w, R.id.mobi_add_money_text, "0");
		click(w, R.id.mobi_paytm_add_money_in_current_balance_BT);
		assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Yields an OTP that always differs from the real one: 0000, or 1111 when the real OTP is
	 * 0000.
	 */
	private static String wrong(String otp) {
		return otp.equals("0000") ? "1111" : "0000";
	}

	@Test
	public void cardFormChecksAndEncodingWrapTheKey() throws Exception {
		PaymentOptionActivity pay = pay("9820000005");
		EditText[] fields = {pay.cardNumberField, pay.cardholderNameField, pay.cardCvvField};
		String[] good = {"4111-1111-1111-1111", "Asha Rao", "123"};
		for (int blank = 0; blank < fields.length; blank++) {
			// Each pass blanks one field with a single space while the other two hold good values,
			// so each field's own check must treat whitespace as empty and set its error.
			for (int i = 0; i < fields.length; i++) fields[i].setText(i == blank ? " " : good[i]);
			pay.payNowButton.performClick();
			assertNotNull(fields[blank].getError());
		}
		pay.cardCvvField.setText("123");
		// Each row holds card number, month, year and the expected toast: 14 digits, a one-digit
		// month and a two-digit year are all refused.
		String[][] wrong = {{"4111 1111 1111 11", "07", "2031", "Please Enter Valid Card Number"},
				{"4111 1111 1111 1111", "7", "2031", "Please Enter Valid Expiry Month"},
				{"4111 1111 1111 1111", "07", "31", "Please Enter Valid Expiry Year"}};
		for (String[] c : wrong) {
			pay.cardNumberField.setText(c[0]);
			pay.expiryMonthField.setText(c[1]);
			pay.expiryYearField.setText(c[2]);
			pay.payNowButton.performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Net banking with no bank chosen is refused by toast and starts nothing.
		pay.netBankingButton.performClick();
		idle(10);
		pay.netBankingPayButton.performClick();
		assertEquals("Please select the bank", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());

		pay.creditCardButton.performClick();
		// Month 07 from the last wrong row stays; the year is restored here and the card is set in
		// the loop below.
		pay.expiryYearField.setText("2031");
		pay.encryptionKey = null; // the key script not read yet
		pay.payNowButton.performClick();
		assertEquals(app.getString(R.string.error_some_error_occured), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());
		// A two-letter key makes the wrap visible, since the three CVV digits use A, B, A.
		pay.encryptionKey = "AB";
		// 16 digits without separators, and a 15-digit card
		for (String card : new String[] {"4111111111111111", "378282246310005"}) {
			pay.cardNumberField.setText(card);
			pay.payNowButton.performClick();
			Uri page = Uri.parse(nextStarted(pay).getStringExtra("addMoney"));
			// The credit card button makes the page send CC.
			assertEquals("CC", page.getQueryParameter("paymenttype"));
			// 1 is code 49, plus A at 65 gives 114; 2 is 50, plus B at 66 gives 116; 3 is 51, plus
			// A gives 116.
			assertEquals("114,116,116,", page.getQueryParameter("cvv"));
			assertEquals(card, decode(page.getQueryParameter("card"), "AB"));
		}
	}
}
