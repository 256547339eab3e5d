package com.quasavio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixvovel.R;
import com.quasavio.callback.ResultCallback;
import com.quasavio.location.CityLocationManager;
import com.quasavio.model.Booking;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Ride;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.DirectionsTask;
import com.quasavio.tasks.ReverseGeocodeTask;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class MapCameraController implements com.google.android.gms.maps.c.a_2, ResultCallback {

    private com.google.android.gms.maps.c.a_2 cameraListener;
    private ResultCallback callback;
    public GeoPoint pickupLocation;
    public com.google.android.gms.maps.c map;
    public boolean dialogsEnabled;

    public static boolean enabled;
    /**
     * Shared by all controllers. While it is true, the next camera change skips the delayed lookup
     * and clears the flag.
     */
    private static boolean firstCameraMove = true;

    private Activity activity;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private ReverseGeocodeTask routeTask;
    private AlertDialog updateDialog;

    /**
     * Constructor for map camera controller
     *
     * @param callback callback for retrieving response
     * @param map      for setting the camera on the map
     */
    public MapCameraController(Activity activity, ResultCallback callback,
                               com.google.android.gms.maps.c map) {
        this.map = map;
        this.activity = activity;
        this.callback = callback;

        // A new controller skips the first camera change unless setupMap moves the camera itself.
        MapCameraController.firstCameraMove = true;

        // This may still be null here, so setupMap reads it again.
        this.pickupLocation = CityLocationManager.currentLatLng;

        setupMap();

    }

    /**
     * Method for setting up the map
     */
    private void setupMap() {

        dialogsEnabled = true;

        if (map != null) {
            map.a(true);
            map.c().b(false);
            map.c().a(false);
            map.a(this);
            if (pickupLocation == null) {
                pickupLocation = CityLocationManager.currentLatLng;
            }

            if (pickupLocation != null) {

                // Cleared before the move so the camera change it causes does schedule a lookup
                // for the starting point. When no point is known, the first change is skipped
                // instead.
                MapCameraController.firstCameraMove = false;
                Location location = new Location("");
                location.setLatitude(pickupLocation.latitude);
                location.setLongitude(pickupLocation.longitude);

                moveCameraTo(location);
            }
        }
    }

    /**
     * Method for scheduling a delayed request for the given point
     *
     * @param point the camera moved to
     */
    private void scheduleRouteRefresh(final GeoPoint point) {
        try {
            // Reported on every camera change that reaches here, before the delay starts.
            callback.onResult(com.booking.BookingEvents.MapEvent.MAP_SCROLLED);

            // Cancelling the previous timer drops its pending lookup, so only the last point of a
            // burst of moves is resolved.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
            }
        } catch (Exception e) {
        } finally {

            // Runs even if cancelling failed, so a new task and timer are always built.
            refreshTask = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // The timer runs on its own thread, so the booking and task are built on
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Booking booking = new Booking();
                                booking.setAddress(point);
                                booking.setActive(false);

                                routeTask = new ReverseGeocodeTask(
                                        callback, booking);
                                routeTask.execute("");
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };
            // A fresh Timer is needed each time, since a cancelled Timer can't schedule again.
            refreshTimer = new Timer();
        }

        try {
            // Fires after 1500 ms with no further moves. For example, moves at 0 s, 1 s and 2 s
            // give a single lookup, at 3.5 s, for the 2 s point.
            refreshTimer.schedule(refreshTask, 1500);
        } catch (Exception e) {

        }
    }

    /**
     * Method for resetting the map
     */
    public void clearMap() {
        try {
            map.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method for moving map camera at specific position
     *
     * @param location at which callback need to move
     */
    public void moveCameraTo(Location location) {
        if (map != null) {
            // Always zooms to level 12, whatever the current zoom is.
            map.a(com.google.android.gms.maps.b.a(
                    new LatLng(location.getLatitude(), location
                            .getLongitude()), 12));
        }
    }

    /**
     * Method for setting camera listener
     */
    public void setCameraListener(
            com.google.android.gms.maps.c.a_2 cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Called when the camera position changes
     *
     * @param position new camera position on the map
     */
    @Override
    public void a(CameraPosition position) {

        LatLng latLng = position.a;
        final GeoPoint point = new GeoPoint(latLng.a, latLng.b);

        Log.e("User Positino Changed", String.valueOf(position.a.a));

        // Forwarded before the region checks and the first-move skip, so the listener sees every
        // change.
        if (cameraListener != null) {
            cameraListener.a(position);
        }

        // Once a dialog is shown this stays false until one of its buttons is pressed. The dialog
        // can't be cancelled, so no second dialog appears meanwhile.
        if (dialogsEnabled == true) {
            Prefs.getString(activity,
                    "nameOfUser", "");
            // Four fixed boxes are checked with strict bounds, so a point exactly on an edge
            // doesn't match. The boxes don't overlap, so one call shows at most one dialog.
            if ((30.8385729 < position.a.a) && (position.a.a < 30.9621175)
                    && (position.a.b > 75.7595458)
                    && (position.a.b < 75.9538007)) {
                dialogsEnabled = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.app_update).setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogsEnabled = true;
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://updates.example/android"));
                                activity.startActivity(i);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsEnabled = true;
                        // updateDialog holds the most recently created dialog.
                        updateDialog.dismiss();

                    }
                });
                updateDialog = builder.create();
                updateDialog.show();
            }

            if ((30.6700209 < position.a.a) && (position.a.a < 30.800142)
                    && (position.a.b > 76.690814)
                    && (position.a.b < 76.8362439)) {
                dialogsEnabled = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.app_update).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogsEnabled = true;
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://updates.example/android"));
                                activity.startActivity(i);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsEnabled = true;
                        updateDialog.dismiss();

                    }
                });
                updateDialog = builder.create();
                updateDialog.show();
            }
            if ((31.58614 < position.a.a) && (position.a.a < 31.689613)
                    && (position.a.b > 74.755783)
                    && (position.a.b < 74.94976)) {
                dialogsEnabled = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.app_update).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogsEnabled = true;
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://updates.example/android"));
                                activity.startActivity(i);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsEnabled = true;
                        updateDialog.dismiss();

                    }
                });

                updateDialog = builder.create();
                updateDialog.show();
            }
            if ((22.3436288 < position.a.a) && (position.a.a < 23.0083628)
                    && (position.a.b > 88.1936357)
                    && (position.a.b < 88.5428696)) {
                dialogsEnabled = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.app_update).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogsEnabled = true;
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://updates.example/android"));
                                activity.startActivity(i);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsEnabled = true;
                        updateDialog.dismiss();

                    }
                });
                updateDialog = builder.create();
                updateDialog.show();
            }

        }
        // The region checks above still run on a skipped first move.
        if (firstCameraMove == true) {
            firstCameraMove = false;
            return;
        }

        scheduleRouteRefresh(point);
    }

    /**
     * Method for moving map to specific latitude and longitude
     *
     * @param location to set the position
     */
    public void moveCameraToLatLng(GeoPoint location) {
        // Marks the move this causes as programmatic, so it doesn't trigger a lookup.
        MapCameraController.firstCameraMove = true;
        if (map != null) {

            map.a(com.google.android.gms.maps.b.a(
                    new LatLng(location.latitude, location.longitude), 12));

        }
    }

    @Override
    public void onStatusChanged(boolean status) {

    }

    /**
     * Method for drawing polyline on route between source and destination
     *
     * @param object from which route has to be drawn
     */
    @Override
    public void onResult(Object object) {
        // Any other result is ignored.
        if (object instanceof Ride) {
            Ride ride = (Ride) object;
            PolylineOptions options = new PolylineOptions();
            // The route line is drawn 7 wide.
            options.a(7.0F);
            options.a(
                    activity.getResources().getColor(R.color.color_grey_20));
            options.a(ride.route);
            options.a(true);
            map.a(options);
        }
    }

    /**
     * Method for drawing route on map
     *
     * @param latLng array of latlng to set source and destination
     */
    public void drawRoute(LatLng[] latLng) {
        try {
            // Clears earlier markers and routes before the new pair is drawn.
            clearMap();
            Ride ride = new Ride();
            // Needs at least two points: index 0 is the source and index 1 the destination. A
            // shorter array throws, is caught, and leaves the map cleared.
            ride.setStart(latLng[0]);
            ride.setEnd(latLng[1]);
            // The route is drawn later, when a Ride reaches onResult, while the markers below
            // appear at once.
            new DirectionsTask(this).execute(ride);
            MarkerOptions options = new MarkerOptions()
                    .a(latLng[0])
                    .a("Source")
                    .a(com.google.android.gms.maps.model.b.a(R.drawable.ic_pickup_pin));
            map.a(options);
            MarkerOptions options1 = new MarkerOptions()
                    .a(latLng[1])
                    .a("Destination")
                    .a(com.google.android.gms.maps.model.b.a(R.drawable.ic_drop_pin));
            map.a(options1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips setupMap, and map, activity and callback stay null.
     */
    public MapCameraController() {


    }
}
