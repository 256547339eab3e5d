/*
 * Turns incoming push messages into system notifications. onHandleIntent runs on the IntentService
 * worker thread, passes non-empty extras of the recognised message types to handleNotification,
 * and then completes the wakeful intent. handleNotification branches on the type extra. The three
 * trip types rebuild an Account from the extras, with pickup and drop points, pickup time and an
 * Order holding cab and driver details, and attach it to an activity intent. Any other type opens
 * HomeActivity with only the message. Each branch wraps its intent in a PendingIntent and posts a
 * notification that opens that screen when tapped.
 */
package com.quasavio.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.ixvovel.RidesDetailActivity;
import com.ixvovel.SplashActivity;
import com.quasavio.model.Account;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Order;
import com.quasavio.model2.TripList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GcmIntentService extends IntentService {
	/**
	 * IntentService needs a name for its worker thread, and this constructor supplies a fixed one.
	 */
	public GcmIntentService() {
		super("IntentService");
	}

	/**
	 * Each handleNotification call rewrites these three fields. IntentService handles one intent
	 * at a time, so calls never overlap on them.
	 */
	private NotificationManager notificationManager;
	PendingIntent pendingIntent = null;
	private Intent intent;

	private void handleNotification(Bundle extras) {

		// A null type skips every branch and posts nothing. A null msg still posts, with no body
		// text.
		String type = null, msg = null;
		msg = extras.getString("msg");
		type = extras.getString("type");
		if (type != null) {

			if (type.equals("CAB_ASSIGNED")) {
				intent = new Intent(getApplicationContext(), SplashActivity.class);
				try {

					Account trip = new Account();
					// Coordinates arrive as strings. Double.parseDouble throws on a missing or
					// non-numeric extra, and only ParseException is caught below, so such a
					// message leaves handleNotification without posting anything.
					GeoPoint geoPointDrop = new GeoPoint(Double.parseDouble(extras.getString("Dropofflat")),
							Double.parseDouble(extras.getString("Dropofflon")));
					GeoPoint geoPointPickup = new GeoPoint(Double.parseDouble(extras.getString("Pickuplat")),
							Double.parseDouble(extras.getString("Pickuplon")));
					// HH is the 24-hour field and the pattern has no AM/PM marker; the sender's
					// PickupDateandTime text must follow this exact layout.
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String pickupDate = (String) extras.get("PickupDateandTime");
					// A pickup time that does not match the pattern throws ParseException; the
					// catch logs it and no notification is posted.
					Date pickupDateTime = format.parse(pickupDate);

					// Account's setters hold the push fields under unrelated names: setEmail takes
					// the booking id, setCity the destination, setPhone the pickup address,
					// setWorkAddress the drop point and setHomeAddress the pickup point. Readers
					// must use the matching getters.
					trip.setEmail(extras.getString("BookingID"));
					trip.setCity(extras.getString("DestinationAddress"));
					trip.setWorkAddress(geoPointDrop);
					trip.setPhone(extras.getString("PickupAddress"));
					trip.setHomeAddress(geoPointPickup);
					trip.setCreatedDate(pickupDateTime);
					trip.setRole(extras.getString("Status"));

					Order order = new Order();
					// Order fields are reused: id holds the vehicle number, note the driver's
					// number, and code the driver's name.
					order.setCabNumber(extras.getString("Vehical_no"));
					order.setDriverNumber(extras.getString("DriverNumber"));
					order.setDriverName(extras.getString("DriverName"));

					// The order is attached to the trip, so the single tripObject extra carries
					// both the trip and the driver details.
					trip.setLastOrder(order);

					intent.putExtra("tripObject", trip);

					// NEW_TASK is needed to start an activity from a service. CLEAR_TASK with it
					// empties the target task first, so a tap lands on a fresh SplashActivity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// FLAG_UPDATE_CURRENT keeps one PendingIntent per target screen and request
					// code and swaps in the newest extras, so an older CAB_ASSIGNED notification
					// still shown will open the latest trip. FLAG_IMMUTABLE stops the holder from
					// changing the intent.
					pendingIntent = PendingIntent.getActivity(this, 1, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmIntentService.this)
							.setSmallIcon(R.drawable.ic_megacab_icon).setContentTitle(getString(R.string.app_name))
							.setContentText(msg).setSound(soundUri);

					mBuilder.setAutoCancel(true);
					mBuilder.setContentIntent(pendingIntent);

					// The id is the low 32 bits of the current time in milliseconds, so each
					// message normally gets its own notification instead of replacing the last
					// one. Two messages in the same millisecond would share an id.
					int notificationID = (int) System.currentTimeMillis();
					notificationManager.notify(notificationID, mBuilder.build());

				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (type.equals("TRIP_STARTED")) {

				// These steps repeat CAB_ASSIGNED but target RidesDetailActivity. Request code 1
				// does not clash with the other branches, because PendingIntents for different
				// components are kept apart.
				intent = new Intent(getApplicationContext(), RidesDetailActivity.class);
				try {

					Account trip = new Account();
					GeoPoint geoPointDrop = new GeoPoint(Double.parseDouble(extras.getString("Dropofflat")),
							Double.parseDouble(extras.getString("Dropofflon")));
					GeoPoint geoPointPickup = new GeoPoint(Double.parseDouble(extras.getString("Pickuplat")),
							Double.parseDouble(extras.getString("Pickuplon")));
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String pickupDate = (String) extras.get("PickupDateandTime");
					Date pickupDateTime = format.parse(pickupDate);

					trip.setEmail(extras.getString("BookingID"));
					trip.setCity(extras.getString("DestinationAddress"));
					trip.setWorkAddress(geoPointDrop);
					trip.setPhone(extras.getString("PickupAddress"));
					trip.setHomeAddress(geoPointPickup);
					trip.setCreatedDate(pickupDateTime);
					trip.setRole(extras.getString("Status"));

					Order order = new Order();
					order.setCabNumber(extras.getString("Vehical_no"));
					order.setDriverNumber(extras.getString("DriverNumber"));
					order.setDriverName(extras.getString("DriverName"));

					trip.setLastOrder(order);

					intent.putExtra("tripObject", trip);
					// An extra marker naming the push as the trip's source, set only in this
					// branch.
					intent.putExtra("tripObjectFrom", "pushTripObject");

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					pendingIntent = PendingIntent.getActivity(this, 1, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmIntentService.this)
							.setSmallIcon(R.drawable.ic_megacab_icon).setContentTitle(getString(R.string.app_name))
							.setContentText(msg).setSound(soundUri);

					mBuilder.setAutoCancel(true);
					mBuilder.setContentIntent(pendingIntent);

					int notificationID = (int) System.currentTimeMillis();
					notificationManager.notify(notificationID, mBuilder.build());

				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else if (type.equals("TRIP_COMPLETE")) {
				// The extras and parsing match CAB_ASSIGNED; only how the trip is delivered and
				// the intent flags differ.
				intent = new Intent(getApplicationContext(), SplashActivity.class);
				try {
					Account trip = new Account();

					GeoPoint geoPointDrop = new GeoPoint(Double.parseDouble(extras.getString("Dropofflat")),
							Double.parseDouble(extras.getString("Dropofflon")));
					GeoPoint geoPointPickup = new GeoPoint(Double.parseDouble(extras.getString("Pickuplat")),
							Double.parseDouble(extras.getString("Pickuplon")));
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String pickupDate = (String) extras.get("PickupDateandTime");
					Date pickupDateTime = format.parse(pickupDate);

					trip.setEmail(extras.getString("BookingID"));
					trip.setCity(extras.getString("DestinationAddress"));
					trip.setWorkAddress(geoPointDrop);
					trip.setPhone(extras.getString("PickupAddress"));
					trip.setHomeAddress(geoPointPickup);
					trip.setCreatedDate(pickupDateTime);
					trip.setRole(extras.getString("Status"));

					Order order = new Order();
					order.setCabNumber(extras.getString("Vehical_no"));
					order.setDriverNumber(extras.getString("DriverNumber"));
					order.setDriverName(extras.getString("DriverName"));

					trip.setLastOrder(order);

					// The finished trip is wrapped in a one-element TripList, because the
					// receiving screen reads the QUASAVIO_TRIP extra as a list.
					TripList tripList = new TripList();
					List<Account> trips = new ArrayList<Account>();
					trips.add(trip);
					tripList.trips = trips;

					intent.putExtra("QUASAVIO_TRIP", tripList);

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// A request code of its own, so the cab-assigned intent to the same screen keeps its extras.
					pendingIntent = PendingIntent.getActivity(this, 2, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmIntentService.this)
							.setSmallIcon(R.drawable.ic_megacab_icon).setContentTitle(getString(R.string.app_name))
							.setContentText(msg).setSound(soundUri);

					mBuilder.setAutoCancel(true);
					mBuilder.setContentIntent(pendingIntent);

					int notificationID = (int) System.currentTimeMillis();
					notificationManager.notify(notificationID, mBuilder.build());

				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				// Any other type, including an unrecognised one, opens HomeActivity with only the
				// raw message as pushMsg. This branch catches every Exception, not only
				// ParseException.
				try {
					intent = new Intent(getApplicationContext(), HomeActivity.class);
					intent.putExtra("pushMsg", msg);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					pendingIntent = PendingIntent.getActivity(this, 1, intent,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GcmIntentService.this)
							.setSmallIcon(R.drawable.ic_megacab_icon).setContentTitle(getString(R.string.app_name))
							.setContentText(msg).setSound(soundUri);

					mBuilder.setAutoCancel(true);
					mBuilder.setContentIntent(pendingIntent);

					int notificationID = (int) System.currentTimeMillis();
					notificationManager.notify(notificationID, mBuilder.build());

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A bare intent can carry empty extras. The isEmpty check then skips handling but still
		// reaches the completion call below.
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType classifies the intent, and any type other than the three checked below is
		// ignored.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
			// deletion and send-error notices are handled like regular messages
			if ("deleted_messages".equals(messageType)) {
				handleNotification(extras);
			} else if ("send_error".equals(messageType)) {
				handleNotification(extras);
			} else if ("gcm".equals(messageType)) {
				// The elapsedRealtime stamp is taken before handleNotification runs.
				Log.i("GCM Demo", "Completed work @ " + SystemClock.elapsedRealtime());
				handleNotification(extras);
			}
		}
		// completeWakefulIntent releases the wake lock held for this intent if it was started
		// wakefully. It is reached for every intent unless handleNotification throws first.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
