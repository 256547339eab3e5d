package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;

import com.android.mobikwik.MobikwikCardsActivity;

import org.junit.Test;

/** J1 start and route, J26 login screen, J27 saved cards screen. */
public class StartTest extends AppTest {

	@Test
	public void newUserReachesRegistrationAfterTwoSeconds() throws Exception {
		SplashActivity splash = launch(SplashActivity.class);
		idle(1000);
		assertEquals(null, org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity());
		idle(1100);
		assertEquals(RegistrationActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void savedPasswordWithNoUnratedRideLeadsHome() throws Exception {
		signIn("9811100001");
		SplashActivity splash = launch(SplashActivity.class);
		assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void loginScreenOpensRegistrationAndForgotPasswordDialog() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.newUser_BT).performClick();
		assertEquals(RegistrationActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		login.findViewById(R.id.forgot_password).performClick();
		idle(10);
		DialogFragment forgot = (DialogFragment) login.getFragmentManager().findFragmentByTag("");
		Dialog dialog = forgot.getDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		idle(10);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void savedCardsScreenOpens() {
		MobikwikCardsActivity cards = launch(MobikwikCardsActivity.class);
		assertNotNull(cards.findViewById(android.R.id.content));
	}
}
