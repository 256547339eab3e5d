/*
 * Centres a Google map on the pickup point and turns camera movement into address lookups. Each
 * camera change is forwarded to an optional extra listener and may raise an update dialog when the
 * camera target falls inside one of four fixed latitude/longitude boxes. It then restarts a
 * 1.5-second timer whose task reverse-geocodes the final position on the UI thread. A static
 * firstCameraMove flag, shared by all instances, lets the first change after construction or after
 * moveCameraToLatLng skip the lookup. drawRoute clears the map, drops source and destination
 * markers and starts a DirectionsTask, whose Ride result comes back through onResult and is drawn
 * as a polyline.
 */
package com.quasavio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
import com.quasavio.tasks.DirectionsTask;
import com.quasavio.tasks.ReverseGeocodeTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the map's camera listener and the ResultCallback for the DirectionsTask it starts,
 * so route results arrive in onResult on this object.
 */
@SuppressLint("ValidFragment")
public class MapCameraController implements GoogleMap.OnCameraChangeListener, ResultCallback {

    /**
     * Optional second listener, notified on every camera change before the dialog checks and the
     * address lookup run.
     */
    private GoogleMap.OnCameraChangeListener cameraListener;
    private ResultCallback callback;
    /**
     * Starts from CityLocationManager.currentLatLng; while it stays null, setupMap does not move
     * the camera.
     */
    public GeoPoint pickupLocation;
    public GoogleMap map;
    /**
     * Gates the update dialogs: set false while one is showing so further camera moves don't stack
     * dialogs, and set back to true by either button.
     */
    public boolean dialogsEnabled;

    public static boolean enabled;
    /**
     * Static, so it is shared by every controller; when true, the next onCameraChange is consumed
     * without scheduling an address lookup.
     */
    private static boolean firstCameraMove = true;

    private Activity activity;
    /**
     * A fresh Timer is made for each lookup because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private Timer lookupTimer;
    private TimerTask lookupTask;
    private ReverseGeocodeTask reverseGeocodeTask;
    /**
     * Referenced by the negative buttons to dismiss whichever update dialog was created last.
     */
    private AlertDialog updateDialog;

    /**
     * Constructor for map camera controller
     *
     * @param callback callback for retrieving response
     * @param map      for setting the camera on the map
     */
    public MapCameraController(Activity activity, ResultCallback callback,
                               GoogleMap map) {
        this.map = map;
        this.activity = activity;
        this.callback = callback;

        // Reset on every construction so that, when there is no pickup location, the map's first
        // camera change skips the lookup.
        MapCameraController.firstCameraMove = true;

        this.pickupLocation = CityLocationManager.currentLatLng;

        setupMap();

    }

    /**
     * Method for setting up the map
     */
    private void setupMap() {

        dialogsEnabled = true;

        if (map != null) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setOnCameraChangeListener(this);
            if (pickupLocation == null) {
                pickupLocation = CityLocationManager.currentLatLng;
            }

            if (pickupLocation != null) {

                // Cleared before the move, so the next camera change, including one caused by
                // centring here, is not skipped and schedules a lookup.
                MapCameraController.firstCameraMove = false;
                Location location = new Location("");
                location.setLatitude(pickupLocation.latitude);
                location.setLongitude(pickupLocation.longitude);

                moveCameraTo(location);
            }
        }
    }

    /**
     * Method for scheduling a delayed address lookup for the given point
     *
     * @param point the camera moved to
     */
    private void scheduleAddressLookup(final GeoPoint point) {
        try {
            // Tells the callback the map moved as soon as the camera changes, well before the
            // delayed lookup result arrives.
            callback.onResult(com.booking.BookingEvents.MapEvent.MAP_SCROLLED);

            // Cancelling the previous timer drops its pending lookup, which debounces them: camera
            // changes at 0, 0.5 and 1.0 s leave only the task from 1.0 s, which fires at 2.5 s for
            // the last point.
            if (lookupTimer != null) {
                lookupTimer.cancel();
                lookupTimer.purge();
            }
        } catch (Exception e) {
        } finally {

            // Inside finally, so a new task and timer are created even when the callback or the
            // cancel above throws.
            lookupTask = new TimerTask() {

                @Override
                public void run() {
                    try {
                        // Timer tasks run on the timer's background thread, so the geocode task is
                        // created and started on the UI thread through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The booking carries the point as its address and is marked
                                // inactive; ReverseGeocodeTask reports back to the same callback
                                // that received MAP_SCROLLED.
                                Booking booking = new Booking();
                                booking.setAddress(point);
                                booking.setActive(false);

                                reverseGeocodeTask = new ReverseGeocodeTask(
                                        callback, booking);
                                reverseGeocodeTask.execute("");
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };
            lookupTimer = new Timer();
        }

        try {
            // Delay is 1500 ms; a failure to schedule is swallowed, so no lookup happens for that
            // move.
            lookupTimer.schedule(lookupTask, 1500);
        } catch (Exception e) {

        }
    }

    /**
     * Method for resetting the map
     */
    public void clearMap() {
        try {
            // GoogleMap.clear removes all markers and polylines, including the route drawn by
            // onResult.
            map.clear();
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
        // Does nothing without a map; zoom is fixed at 12, and unlike moveCameraToLatLng it leaves
        // firstCameraMove untouched.
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location
                            .getLongitude()), 12));
        }
    }

    /**
     * Method for setting camera listener
     */
    public void setCameraListener(
            GoogleMap.OnCameraChangeListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Called when the camera position changes
     *
     * @param position new camera position on the map
     */
    @Override
    public void onCameraChange(CameraPosition position) {

        // position.target is the map point at the centre of the camera, used both for the region
        // checks and for the address lookup.
        LatLng latLng = position.target;
        final GeoPoint point = new GeoPoint(latLng.latitude, latLng.longitude);

        Log.e("User Positino Changed", String.valueOf(position.target.latitude));

        if (cameraListener != null) {
            cameraListener.onCameraChange(position);
        }

        // The four boxes below don't overlap in latitude, so at most one dialog can be raised per
        // camera change; for example, a target at 30.9, 75.8 lies only inside the first box.
        if (dialogsEnabled == true) {
            if ((30.8385729 < position.target.latitude) && (position.target.latitude < 30.9621175)
                    && (position.target.longitude > 75.7595458)
                    && (position.target.longitude < 75.9538007)) {
                dialogsEnabled = false;
                // setCancelable(false) means the dialog can be left only through its two buttons,
                // each of which sets dialogsEnabled back to true.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.app_update).setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogsEnabled = true;
                                // Opens the fixed update address with an ACTION_VIEW intent, so
                                // the system picks the app that handles it.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://updates.example/android"));
                                activity.startActivity(i);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogsEnabled = true;
                        updateDialog.dismiss();

                    }
                });
                updateDialog = builder.create();
                updateDialog.show();
            }

            if ((30.6700209 < position.target.latitude) && (position.target.latitude < 30.800142)
                    && (position.target.longitude > 76.690814)
                    && (position.target.longitude < 76.8362439)) {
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
            if ((31.58614 < position.target.latitude) && (position.target.latitude < 31.689613)
                    && (position.target.longitude > 74.755783)
                    && (position.target.longitude < 74.94976)) {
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
            if ((22.3436288 < position.target.latitude) && (position.target.latitude < 23.0083628)
                    && (position.target.longitude > 88.1936357)
                    && (position.target.longitude < 88.5428696)) {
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
        // Consumes the first change after construction or moveCameraToLatLng, so a programmatic
        // recentre doesn't trigger a lookup; later changes fall through.
        if (firstCameraMove == true) {
            firstCameraMove = false;
            return;
        }

        scheduleAddressLookup(point);
    }

    /**
     * Method for moving map to specific latitude and longitude
     *
     * @param location to set the position
     */
    public void moveCameraToLatLng(GeoPoint location) {
        // Set before moving, so the next camera change, normally the one this move causes, is
        // skipped rather than geocoded.
        MapCameraController.firstCameraMove = true;
        if (map != null) {

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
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
        // Only Ride results, which the DirectionsTask started in drawRoute returns, are handled;
        // any other object is ignored. The route is drawn as a 7-pixel grey geodesic polyline
        // through ride.route.
        if (object instanceof Ride) {
            Ride ride = (Ride) object;
            PolylineOptions options = new PolylineOptions();
            options.width(7.0F);
            options.color(
                    activity.getResources().getColor(R.color.color_grey_20));
            options.addAll(ride.route);
            options.geodesic(true);
            map.addPolyline(options);
        }
    }

    /**
     * Method for drawing route on map
     *
     * @param latLng array of latlng to set source and destination
     */
    public void drawRoute(LatLng[] latLng) {
        // Expects at least two points, the start at index 0 and the end at index 1; a shorter
        // array throws inside the try and is only printed, after the map has already been cleared.
        try {
            // Clearing first removes the previous route and markers; the new polyline is added
            // later by onResult, after the markers placed below.
            clearMap();
            Ride ride = new Ride();
            ride.setStart(latLng[0]);
            ride.setEnd(latLng[1]);
            new DirectionsTask(this).execute(ride);
            MarkerOptions options = new MarkerOptions()
                    .position(latLng[0])
                    .title("Source")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pickup_pin));
            map.addMarker(options);
            MarkerOptions options1 = new MarkerOptions()
                    .position(latLng[1])
                    .title("Destination")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_drop_pin));
            map.addMarker(options1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves map, activity and callback null and does not reset firstCameraMove; moveCameraTo and
     * moveCameraToLatLng skip a null map, and clearMap catches the resulting exception.
     */
    public MapCameraController() {


    }
}
