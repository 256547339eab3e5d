/*
 * Base class for the app's Robolectric tests. Before each test it starts standins.StandIns, grants
 * fine location and enables the GPS and network providers. Subclasses combine the helpers,
 * typically signIn and launch, then taps with waitUntil or nextStarted, then last to check what a
 * booking service method received. waitUntil is the one place where real time passes: it
 * alternates main-looper idling with short sleeps so background work can deliver its results.
 */
package com.ixvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasavio.prefs.Prefs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up: the stand-ins of stubs/services up, and Android's part done as a user's phone does it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void startStandIns() throws Exception {
		// This runs before each test and before any @Before of a subclass, since JUnit calls
		// superclass set-up first.
		standins.StandIns.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = app.getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** A user signed in with this mobile, as RegistrationActivity leaves the preferences. */
	protected void signIn(String mobile) {
		// Only these two keys are written; any other preference stays as the test left it.
		Prefs.saveString(app, "mobileNo", mobile);
		Prefs.saveString(app, "password", "1234");
	}

	protected static void idle(long millis) {
		// Advances the main looper's clock by millis and runs what falls due; for example,
		// idle(10) lets a just-committed dialog fragment be added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background tasks finish and their results reach the main thread until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		boolean met = false;
		// The assignment inside the loop condition keeps the last check's value. There are up to
		// 400 checks, each failed one followed by an idle and a 25 ms real sleep, so about 10 s
		// pass before the assert fails with "timed out". A condition that is already true returns
		// at once, with no idling.
		for (int i = 0; i < 400 && !(met = condition.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The real sleep gives background threads time to finish, and the next idle() runs
			// what they posted to the main thread.
			TimeUnit.MILLISECONDS.sleep(25);
		}
		assertTrue("timed out", met);
	}

	/** The next activity the app asks Android to start. */
	protected Intent nextStarted(Activity from) throws InterruptedException {
		// A one-element array lets the lambda store the Intent it finds, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so each started screen is handed
		// out once; the activity's queue is asked before the application's.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				|| (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Calls a method of the booking service (its stand-in) directly and returns its reply. */
	protected static String call(String method, String query) throws Exception {
		// The method and query are joined as given, so the caller passes an already encoded query.
		// The reply is decoded as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = new URL("https://booking-api.example/AccessWs.asmx/" + method + "?" + query).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The parameters of the last call the booking service received for this method. */
	protected static Map<String, String> last(String method) {
		// When the list is empty, get(-1) throws IndexOutOfBoundsException and the test fails
		// there.
		List<Map<String, String>> calls = standins.StandIns.received(method);
		return calls.get(calls.size() - 1);
	}

	protected static String text(Activity a, int id) {
		// Throws ClassCastException when the view with this id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Does the WebView's part, which Robolectric's leaves undone: fetches the URL the screen handed to loadUrl through the
	 * proxy settings, follows the redirects, tells the screen's WebViewClient the final page finished and returns its text.
	 */
	protected static String showPage(WebViewActivity screen) throws Exception {
		WebView web = screen.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are followed by hand, so each Location is fetched in turn and the final URL is
		// known for onPageFinished.
		page.setInstanceFollowRedirects(false);
		// Integer division groups all 3xx codes; for example, 302 / 100 is 3.
		while (page.getResponseCode() / 100 == 3) {
			url = page.getHeaderField("Location");
			page = (HttpURLConnection) new URL(url).openConnection();
			page.setInstanceFollowRedirects(false);
		}
		assertEquals(200, page.getResponseCode());
		// The screen is told about the last URL in the redirect chain, and this happens before the
		// body is read.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		try (InputStream in = page.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible, as a
		// device would.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		// Builds an explicit Intent for the class, with no extras.
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}
}
