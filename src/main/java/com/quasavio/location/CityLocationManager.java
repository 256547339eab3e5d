/*
 * Keeps the device position in the static currentLatLng, shared by every instance. The constructor
 * first sets it to the center of the city saved in preferences, then overwrites it with the newest
 * last-known fix from the GPS or network provider. connectLocation starts one shared Play Services
 * LocationClient. onConnected stores that client's last location, disconnects it and sets
 * locationConnected, so later connectLocation calls do not connect again. If connecting fails and
 * a resolution exists, the resolution screen is started on the context, which must then be an
 * Activity.
 */
package com.quasavio.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.quasavio.model.GeoPoint;
import com.quasavio.prefs.Prefs;

public class CityLocationManager implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
    private Context context;
    /**
     * Shared by all instances, and the last writer wins. It stays null if no city matched and no
     * fix was available.
     */
    public static GeoPoint currentLatLng;
    public String city;
    /**
     * Static, so the client and its connected flag are shared across instances. In this class
     * locationConnected is only ever set to true.
     */
    static LocationClient locationClient;
    static boolean locationConnected;
    /**
     * City centers are the fallback position when no device fix is available.
     */
    public static GeoPoint delhiCenter = new GeoPoint(28.635310, 77.224960);
    public static GeoPoint bangaloreCenter = new GeoPoint(12.971061, 77.595234);
    public static GeoPoint kolkataCenter = new GeoPoint(22.571146, 88.353481);
    public static GeoPoint chandigarhCenter = new GeoPoint(30.733036, 76.774311);
    public static GeoPoint amritsarCenter = new GeoPoint(31.633983, 74.867717);
    public static GeoPoint ludhianaCenter = new GeoPoint(30.899903, 75.862853);

    public CityLocationManager(Context context) {
        this.context = context;
        // An empty or unknown city matches no branch below, so currentLatLng keeps whatever value
        // it already had.
        city = Prefs.getString2(context, "city", "");

        if (city.equals(CityConstants.cityDelhi)) {
            currentLatLng = delhiCenter;
        }
        else if (city.equals(CityConstants.cityBangalore)) {
            currentLatLng = bangaloreCenter;
        }
        else if (city.equals(CityConstants.cityKolkata)) {
            currentLatLng = kolkataCenter;
        }
        else if (city.equals(CityConstants.cityChandigarh)) {
            currentLatLng = chandigarhCenter;
        }
        else if (city.equals(CityConstants.cityAmritsar)) {
            currentLatLng = amritsarCenter;
        }
        else if (city.equals(CityConstants.cityLudhiana)) {
            currentLatLng = ludhianaCenter;
        }

        // Runs after the city lookup so that a real device fix takes precedence over the city
        // center.
        useLastKnownLocation(context);
    }

    /**
     * Chooses the newer of the two providers' cached fixes by getTime. For example, GPS at 1000 ms
     * and network at 2000 ms gives network. Equal times also pick network, because the comparison
     * is strict. Without location permission, getLastKnownLocation throws SecurityException.
     */
    public static void useLastKnownLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        Location lastLocation = null;

        if ((gpsLocation != null) && (networkLocation != null)) {
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                lastLocation = gpsLocation;
            }
            else {
                lastLocation = networkLocation;
            }
        }
        else if (networkLocation == null) {
            if (gpsLocation == null) {
                lastLocation = null;
            }
            else {
                lastLocation = gpsLocation;
            }
        }
        else {
            lastLocation = networkLocation;
        }

        // If neither provider has a cached fix, the previous value is kept.
        if (lastLocation != null) {
            currentLatLng = new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Take the client's last location once, then disconnect
        if (locationClient.getLastLocation() != null) {
            currentLatLng = new GeoPoint(locationClient.getLastLocation().getLatitude(),
                    locationClient.getLastLocation().getLongitude());
        }
        locationClient.disconnect();
        // Set after the disconnect so that connectLocation will not reconnect the shared client.
        locationConnected = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Without a resolution, nothing is done. The 9000 request code comes back to the
        // Activity's onActivityResult, and a context that is not an Activity throws
        // ClassCastException here.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(
                        (Activity) context,
                        9000);

            } catch (IntentSender.SendIntentException e) {

                e.printStackTrace();
            }
        }
    }
    
    /**
     * The client is built once, with the first caller's context and that instance as its
     * callbacks. Later instances reuse it, so connection events still go to the first instance.
     */
    public void connectLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(context, this, this);
        }
        if (!CityLocationManager.locationConnected) {
            CityLocationManager.locationClient.connect();
        }
    }
}
