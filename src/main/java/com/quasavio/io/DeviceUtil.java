/*
 * Static helpers for device details, coordinate text, reading streams and assets, opening the
 * dialer and reading stored values. Most of them catch failures and return a fallback (an empty
 * string, null or 0, depending on the method) instead of throwing. getPreferences names the
 * private preferences file after HomeActivity's simple class name, and getRegistrationId reads
 * from that file.
 */
package com.quasavio.io;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixvovel.HomeActivity;
import com.quasavio.model.GeoPoint;
import com.quasavio.prefs.Prefs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceUtil {
	/**
	 * Holds the last value read by getDeviceId; it stays "" until the telephony call succeeds
	 * once.
	 */
	public static String deviceId="";
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(HomeActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	public static String getDeviceModel() {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;
			// Keeps the maker from appearing twice: maker Maker with model Maker Z1 gives Maker
			// Z1, and model Z1 also gives Maker Z1. The check is case-sensitive.
			if (model.startsWith(manufacturer)) {

				return model;
			}

			else {
				return manufacturer + " " + model;
			}
		} catch (Exception ex) {
		}
		return "";
	}

	public static String formatCoordinates(double lat, double lng) {
		try {
			// Uses Java's default text for each double, joined by a comma with no spaces, so 12.5
			// and 77.25 give 12.5,77.25.
			return String.valueOf(lat) + "," + String.valueOf(lng);
		} catch (Exception ex) {

		}
		return null;
	}

	public static String formatLocation(GeoPoint geoPoint) {
		try {
			// A null geoPoint throws inside the try, so the method returns null.
			return String.valueOf(geoPoint.latitude) + "," + String.valueOf(geoPoint.longitude);
		} catch (Exception ex) {

		}
		return null;
	}

	public static String readStream(InputStream response) {
		try {
			StringBuilder sb = new StringBuilder();
			if (response != null) {
				String line;
				BufferedReader reader = new BufferedReader(new InputStreamReader(response));
				while ((line = reader.readLine()) != null) {
					// Every line gets a trailing newline, including the last one, and \r\n line
					// endings come out as \n.
					sb.append(line + "\n");
				}
				response.close();
			}
			return sb.toString();
		} catch (Exception ex) {
			try {
				response.close();
			} catch (Exception closeEx) {
			}
		}
		return "";
	}

	public static void dialNumber(Context context, String phoneNumber) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);

		// NEW_TASK is needed when context is not an Activity; ACTION_DIAL only fills in the
		// dialer and does not place the call.
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		callIntent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(callIntent);
	}

	public static String getRegistrationId(Context context) {
		String registrationId = getPreferences(context).getString("registration_id", "");
		Log.i("GCM", registrationId);
		// A missing registration_id and a stored empty one look the same to callers: both return
		// "".
		if (registrationId.isEmpty()) {
			Log.i("", "Registration not found.");
			return "";
		}
		return registrationId;
	}

	public static String readAsset(Context context, String path) {
        BufferedReader reader = null;
        String content = "";
        String inputLine;
	    try {
	        reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
	        // Lines are joined with no separator, so an asset with lines a and b gives ab. Any
	        // failure returns null instead.
	        while ((inputLine = reader.readLine()) != null)
	            content += inputLine;

	        reader.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	        try {
	            if (reader != null)
	                reader.close();
	        } catch (Exception closeEx) {
	        }
	        return null;
	    }

	    return content;
	}
	
	public static String getDeviceId(Context context){
		try {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tManager.getDeviceId();
			return deviceId;
		} catch (Exception ex) {
			// Reached when the telephony call throws, for example without phone-state permission.
			// It falls back to the UniqueDeviceId value from Prefs and returns "" if that is null.
			String val=Prefs.getString2(context, "UniqueDeviceId", null);
			if(val!=null){
				return val;
			}
		}
		return "";
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
