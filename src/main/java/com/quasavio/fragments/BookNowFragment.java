/*
 * Shows the booking screen's pickup and drop addresses and links its fare estimate text to the
 * fare estimation screen. The views go into static fields in onCreateView so that other classes
 * can change their text through the static setters. Those setters work only after a view has been
 * created, and a newer fragment's views replace older ones.
 */
package com.quasavio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovel.BaseActivity;
import com.ixvovel.FareEstimation;
import com.ixvovel.R;

public class BookNowFragment extends Fragment implements
		OnClickListener {

	private View rootView;
	
	private static TextView pickupAddressView;
	private static TextView dropAddressView;
	public static TextView walletView;
	public static TextView couponView;
	public static TextView fareEstimateView;	
	public static LinearLayout fareLayout;
	private BaseActivity activity;

	/**
	 * Needs onCreateView to have run, since before that the field is null.
	 */
	public static void setPickupAddressText(String text){
		pickupAddressView.setText(text);
	}
	
	public static void setDropAddressText(String text){
		dropAddressView.setText(text);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the click handler, which finishes this activity after starting the fare screen.
		activity = (BaseActivity) getActivity();
		// Inflates without attaching to container and fills the static view fields before returning the root.
		rootView = inflator.inflate(R.layout.booknow_fragment, container, false);
		initViews();
		return rootView;
	}

	public void initViews() {
		pickupAddressView = (TextView) rootView.findViewById(R.id.book_pickupAddress_TV);
		dropAddressView = (TextView)rootView.findViewById(R.id.book_dropAddress_TV);
		walletView = (TextView) rootView.findViewById(R.id.book_ic_wallet_TV);
		couponView = (TextView) rootView.findViewById(R.id.book_ic_coupon_TV);
		fareEstimateView = (TextView) rootView.findViewById(R.id.book_fare_estimate_TV);
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {					
				// Starts FareEstimation and then finishes the hosting activity, so going back does
				// not return here.
				Intent intent = new Intent(getActivity(), FareEstimation.class);					
				startActivity(intent);
				activity.finish();
			}
		};
		fareEstimateView.setOnClickListener(onClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
