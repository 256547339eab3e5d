/*
 * Decides which screen follows launch. onCreate checks fine location permission; onResume then
 * either saves a trip passed as "tripObject" through TripSaveTask or shows a permission or GPS
 * prompt, and proceeding from that prompt calls checkLoginAndProceed, which after two seconds
 * opens registration when no password is stored and otherwise runs VehicleFetchTask. Task results
 * arrive in onResult, which opens tracking, feedback or the home screen. The routing flag keeps
 * later resumes from starting the flow again once a task or timer is under way.
 */
package com.ixvovel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.crashlytics.android.Crashlytics;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DialogUtil;
import com.quasavio.model.Account;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripList;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.TripSaveTask;
import com.quasavio.tasks.VehicleFetchTask;

public class SplashActivity extends Activity implements ResultCallback {

	/**
	 * Set in onCreate; used for the permission check and to launch the app settings page.
	 */
	private Context appContext;

	private Account trip;
	/**
	 * The prompt currently on screen; each new prompt replaces it and onPause dismisses it.
	 */
	private AlertDialog dialog = null;
	/**
	 * Set once a task or the login timer has started and never cleared, so onResume does nothing
	 * afterwards.
	 */
	private boolean routing;

	/**
	 * Checks ACCESS_FINE_LOCATION alone.
	 */
	private boolean hasLocationPermission() {
		if (appContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
			return true ;
		} else {
			return false;
		}
	}
	/**
	 * With permission and location on, it proceeds; with permission but location off, it offers
	 * location settings or proceeding anyway; without permission, it offers the app settings page
	 * or exits. Any exception is printed and nothing further happens until the next resume.
	 */
	private void showLocationPrompt() {
		if (dialog != null) {
			dialog.dismiss();
		}
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE );

		try {
			// Both GPS and network providers must be on; either one off counts as disabled.
			boolean locationEnabled = (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
			if (hasLocationPermission()) {
				if (locationEnabled) {
					proceed();
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
					.setCancelable(false)
					.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,final int id) {
							// Returning from settings triggers onResume, and since routing is
							// still false, the prompt is evaluated again.
							startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {
							proceed();
						}
					});
					dialog = builder.create();
					dialog.show();
				}
			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("IxvoVel needs additional permissions for optimal user experience.\n 1. Click on the Permissions menu option.\n 2. Enable Contact,Location,Storage and Telephone options to grant the required permissions.")
				.setCancelable(false)
				.setTitle("Permission Require")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,final int id) {
						// Opens this app's details page in a new task kept out of history and
						// recents.
						Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appContext.getPackageName()));
						myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
						myAppSettings.setData(Uri.parse("package:" + appContext.getPackageName()));  
						myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						appContext.startActivity(myAppSettings);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						finish();
						// Finishing alone would leave the process running, so System.exit ends it.
						System.exit(0);
					}
				});
				dialog = builder.create();
				dialog.show();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * routing is set before either branch so a resume during the two-second wait or the task does
	 * not start a second flow; timer ticks are ignored.
	 */
	private void checkLoginAndProceed() {
		final String password = Prefs.getString2(this, "password", "");
		final String mobileNo = Prefs.getString2(this, "mobileNo", "");
		routing = true;

		if (password.equals("")) {
			new CountDownTimer(2000, 200) {
				@Override
				public void onTick(final long millisUntilFinished) {
				}
				@Override
				public void onFinish() {
					final Intent intent = new Intent(SplashActivity.this,RegistrationActivity.class);
					SplashActivity.this.finish();
					SplashActivity.this.startActivity(intent);
				}
			}.start();
		} else {
			new VehicleFetchTask(this).execute(mobileNo);
		}
	}

	public void proceed() {
		checkLoginAndProceed();

	}

	/**
	 * A successful TripEnvelope opens TrackCabActivity with its trip, a TripList marked selected
	 * opens FeedbackWithRating with the list under "QUASAVIO_TRIP", and every other result, null
	 * included, opens HomeActivity.
	 */
	@Override
	public void onResult(final Object result) {
		Intent intent;
		if (result != null && result instanceof TripEnvelope) {
			final TripEnvelope response = (TripEnvelope) result;
			if (response.success) {
				final Account account = response.trip;
				intent = new Intent(this, TrackCabActivity.class);
				intent.putExtra("trackCabObject", account);
				finish();
				startActivity(intent);
			}else{
				intent = new Intent(this, HomeActivity.class);
				finish();
				startActivity(intent);

			}
		}else if (result != null && result instanceof TripList) {
			final TripList response = (TripList) result;
			if (response.selected) {
				intent = new Intent(this, FeedbackWithRating.class);
				intent.putExtra("QUASAVIO_TRIP", response);
				finish();
				startActivity(intent);
			}else{
				intent = new Intent(this, HomeActivity.class);
				finish();
				startActivity(intent);
			}
		}else{
			intent = new Intent(this, HomeActivity.class);
			finish();
			startActivity(intent);
		}
	}

	/**
	 * Task progress is not shown on this screen.
	 */
	@Override
	public void onStatusChanged(final boolean inProgress) {

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		this.getActionBar().hide();
		appContext = getApplicationContext();
		Crashlytics.start(this);
		// Only informs here; routing happens in onResume, whose showLocationPrompt dismisses this
		// dialog when no trip extra is passed.
		if (hasLocationPermission()) {
			DialogUtil.showToast(this, "Permission already granted");
		}else{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Please Grant Permission In App Info")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int id) {
					Intent myAppSettings = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:" + appContext.getPackageName()));
					myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
					myAppSettings.setData(Uri.parse("package:"
							+ appContext.getPackageName()));
					myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					appContext.startActivity(myAppSettings);
				}
			}).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog,
						final int id) {
					finish();
					System.exit(0);
				}
			});
			dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The prompt is dismissed, so it does not stay attached to a paused screen. onResume shows
		// a prompt again when still needed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the trip is being saved or the login checked, their result routes on.
		if (routing) {
			return;
		}

		// A "tripObject" extra skips the location checks and goes straight to saving that trip.
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			trip = (Account) extras.getSerializable("tripObject");
		}

		// Once read, trip stays set, so this branch is taken instead of the location prompt.
		if (trip != null) {
			final String mobileNo = Prefs.getString2(this, "mobileNo", "");
			routing = true;
			new TripSaveTask(this, trip).execute(mobileNo);
		} else {
			showLocationPrompt();
		}
	}
}
