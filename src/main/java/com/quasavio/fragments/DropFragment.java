/*
 * Drop-location screen. Tapping the location text opens SuggestionsActivity for a result, and the
 * picked place becomes a Booking passed to a listener held in a static field. A "my location" pick
 * resolves to the current fix or a saved city's center and goes through ReverseGeocodeTask with
 * the listener. Any other pick is sent at once. Views live in static fields filled in
 * onCreateView, so other classes can set text and toggle the continue button through static
 * methods, which need a created view first.
 */
package com.quasavio.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class DropFragment extends Fragment implements OnClickListener
{
	/**
	 * Extra key under which SuggestionsActivity's result carries the chosen Place.
	 */
	public static String areaNameKey = "areaName";
	private View rootView;
	private static TextView dropLocationView;
	private static TextView dropAddressView;
	public static TextView walletView;
	public static TextView couponView;
	public static TextView fareEstimateView;
	private static Button continueButton;
	public static LinearLayout fareLayout;
	public static LinearLayout promoLayout;
	
	/**
	 * Static, so one listener serves every instance; setListener must run before a result arrives,
	 * or the call to it throws inside the try and is only printed.
	 */
	private static ResultCallback listener;
	
	public static String getDropLocationText(){
		return dropLocationView.getText().toString();
	}
	
	public static void setListener(ResultCallback listener){
		DropFragment.listener = listener;
	}
	
	public static void setDropLocationText(String value){
		dropLocationView.setText(value);
	}
	
	/**
	 * Brand blue with white text and clickable; disableContinueButton switches all three to grey
	 * colors and blocks clicks.
	 */
	public static void enableContinueButton(){
		continueButton.setBackgroundColor(continueButton.getContext().getResources().getColor(R.color.color_brand_blue));
		continueButton.setTextColor(Color.WHITE);
		continueButton.setClickable(true);
	}
	
	public static void setDropAddressText(String value){
		dropAddressView.setText(value);
	}
	
	public static void disableContinueButton(){
		continueButton.setBackgroundColor(continueButton.getContext().getResources().getColor(R.color.color_grey_disable_button));
		continueButton.setTextColor(continueButton.getContext().getResources().getColor(R.color.color_grey_disable_text_button));
		continueButton.setClickable(false);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)	
	{
		rootView = inflater.inflate(R.layout.drop_fragment, container, false);
		initViews();
		return rootView;
	}
	
	private void initViews() 
	{
		dropLocationView = (TextView) rootView.findViewById(R.id.drop_location_ET);
		dropAddressView = (TextView) rootView.findViewById(R.id.drop_pickupAddress_TV);
		dropLocationView.setOnClickListener(this);

		continueButton = (Button) rootView.findViewById(R.id.continue_drop_BT);
		
		walletView = (TextView) rootView.findViewById(R.id.ic_wallet_TV);
		couponView = (TextView) rootView.findViewById(R.id.ic_coupon_TV);
		fareEstimateView = (TextView) rootView.findViewById(R.id.fare_estimate_TV);
		fareLayout = (LinearLayout) rootView.findViewById(R.id.layout_fare_estimate);
		promoLayout = (LinearLayout) rootView.findViewById(R.id.promo_layout);
		DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The fare panel gets half the screen width and the promo panel 180 pixels more; on a
        // 1080-pixel-wide screen that is 540 and 720.
        int width = metrics.widthPixels / 2;
        RelativeLayout.LayoutParams fareParams = (RelativeLayout.LayoutParams)fareLayout.getLayoutParams();
        fareParams.width = width;
        RelativeLayout.LayoutParams promoParams = (RelativeLayout.LayoutParams)promoLayout.getLayoutParams();
        promoParams.width = width + 180;
        fareLayout.setLayoutParams(fareParams);
        promoLayout.setLayoutParams(promoParams);        
	}
	
	private void openSuggestions() 
	{
		try {
			Intent intent = new Intent(getActivity(),
					SuggestionsActivity.class);
			// The "destination" extra marks this as the drop request and areaName carries the
			// current text; request code 1 comes back in onActivityResult.
			intent.putExtra("destination", "text");
			intent.putExtra("areaName", getDropLocationText());
			startActivityForResult(intent, 1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("destination", "onActivityResult called");
		// A null intent does nothing. Any failure here, such as a missing Place, is caught and only printed.
		try {
			Log.d("destination", String.valueOf(data));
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
						// including the "" default, leaves Currentloc null for the booking.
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
					// The booking goes to ReverseGeocodeTask together with the listener, while the
					// typed-place branch calls the listener directly.
					new ReverseGeocodeTask(listener, booking).execute(new String[0]);					
				}
				else {
					Booking booking = new Booking();
					// The point is set to 0,0 and the address text goes in as the title; no
					// geocoding runs on this path.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.drop_location_ET:			
				openSuggestions();
				break;			
			default:
				break;
		}
	}

}
