/*
 * Pickup-location screen with the same suggestion round trip. Tapping opens SuggestionsActivity
 * with a source marker, and the returned Place becomes a Booking for the static listener: through
 * reverse geocoding for "my location", or directly with a 0,0 point otherwise. Static view fields
 * let other classes set the pickup text and cab time and switch the now-button's artwork and
 * clickability. These calls need onCreateView to have run first.
 */
package com.quasavio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvovel.R;
import com.ixvovel.SuggestionsActivity;
import com.quasavio.callback.ResultCallback;
import com.quasavio.location.CityConstants;
import com.quasavio.location.CityLocationManager;
import com.quasavio.model.Booking;
import com.quasavio.model.GeoPoint;
import com.quasavio.model.Place;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.ReverseGeocodeTask;

public class PickUpFragment extends Fragment implements OnClickListener {

	private View rootView;
	/**
	 * Extra key holding the chosen Place in the result intent.
	 */
	public static String areaNameKey = "areaName";
	/**
	 * Static and shared by every instance; set it before the suggestion result returns.
	 */
	private static ResultCallback listener;
	public static Button pickupNowButton;

	private static TextView pickLocationView;
	private static TextView cabTimeView;
	private static Button pickupLaterButton;

	public static String getPickLocationText() {
		return pickLocationView.getText().toString();
	}

	public static void setListener(ResultCallback listener) {
		PickUpFragment.listener = listener;
	}

	/**
	 * Swaps in the pick_now drawable and makes the button clickable; disableNowButton uses
	 * pick_now_1 and blocks clicks.
	 */
	public static void enableNowButton() {
		pickupNowButton
				.setBackgroundDrawable(pickupNowButton.getContext().getResources()
						.getDrawable(R.drawable.pick_now));
		pickupNowButton.setClickable(true);
	}

	public static void disableNowButton() {
		pickupNowButton
				.setBackgroundDrawable(pickupNowButton.getContext().getResources()
						.getDrawable(R.drawable.pick_now_1));
		pickupNowButton.setClickable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflator.inflate(R.layout.pickup_fragment, container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		pickLocationView = (TextView) rootView.findViewById(R.id.pick_location_ET);
		pickLocationView.setOnClickListener(this);

		pickupNowButton = (Button) rootView.findViewById(R.id.pickup_now_BT);
		pickupLaterButton = (Button) rootView.findViewById(R.id.pickup_later_BT);
		cabTimeView = (TextView) rootView.findViewById(R.id.cab_time);
	}

	public static void setPickLocationText(String value) {
		pickLocationView.setText(value);
	}

	public static void setCabTime(String value) {
		cabTimeView.setText(value);
	}

	public static void clearCabTime() {
		cabTimeView.setText("");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("source", "onActivityResult called");
		// A null intent does nothing. Any failure, such as a missing Place, is caught and only printed.
		try {
			Log.d("source", String.valueOf(data));			
			if (data != null) {
				Place place = (Place)data.getSerializableExtra(areaNameKey);				
				String address = place.address;
				// Matches only the exact localized "my location" suggestion text.
				if(address.equals(getString(R.string.autosuggest_my_location))){
					GeoPoint Currentloc = CityLocationManager.currentLatLng;
					// no current fix: fall back to the saved city's center
					if(Currentloc==null){
						String cityName = Prefs.getString2(getActivity(), "city", "");
						// Only these six city names pick a center; any other saved value,
						// including the "" default, leaves Currentloc null.
						if(cityName.equals(CityConstants.cityDelhi)){
							Currentloc = CityLocationManager.delhiCenter;
						}else if(cityName.equals(CityConstants.cityBangalore)){
							Currentloc = CityLocationManager.bangaloreCenter;
						}else if(cityName.equals(CityConstants.cityKolkata)){
							Currentloc = CityLocationManager.kolkataCenter;
						}else if(cityName.equals(CityConstants.cityChandigarh)){
							Currentloc = CityLocationManager.chandigarhCenter;
						}else if(cityName.equals(CityConstants.cityAmritsar)){
							Currentloc = CityLocationManager.amritsarCenter;
						}else if(cityName.equals(CityConstants.cityLudhiana)){
							Currentloc = CityLocationManager.ludhianaCenter;
						}
					}
					Booking booking = new Booking();
					booking.setAddress(Currentloc);
					booking.setActive(true);					
					// Reverse geocoding runs with the listener, whereas the else branch calls the
					// listener at once.
					new ReverseGeocodeTask(listener, booking).execute(new String[0]);					
				}				
				else {
					Booking booking = new Booking();
					// The typed place goes out with a 0,0 point and its text as the title.
					booking.setAddress(new GeoPoint(0.0, 0.0));
					booking.setTitle(address);
					booking.setActive(true);
					listener.onResult(booking);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openSuggestions() {
		try {
			Intent intent = new Intent(getActivity(),
					SuggestionsActivity.class);
			// "source" marks this as the pickup request; request code 1 returns in
			// onActivityResult.
			intent.putExtra("source", "text");
			intent.putExtra("areaName", getPickLocationText());
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pick_location_ET:
			openSuggestions();
			break;
		default:
			break;
		}
	}
}
