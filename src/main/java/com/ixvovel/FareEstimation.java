/*
 * Shows a fare estimate screen for one trip. onCreate copies an Account and a DriverInfo from the
 * intent extras into static fields, then bindViews looks up the views and fills them from those
 * two objects. The continue button just closes the screen. Because the fields are static, a start
 * with no extras reuses whatever objects an earlier instance stored, and bindViews needs both
 * fields set before it runs.
 */
package com.ixvovel;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasavio.model.Account;
import com.quasavio.model2.DriverInfo;

/**
 * Fare Estimation Page
 *
 */
public class FareEstimation extends Activity implements View.OnClickListener {

	/**
	 * The fare and trip objects are static, so they hold those of the most recently created
	 * instance.
	 */
	public TextView totalFareDisplay;
	public TextView maxFareDisplay;
	private TextView pickupAddressText;
	private TextView locationText;
	private Button continueButton;
	public static DriverInfo fareObject;
	public static Account tripObject;

	public void bindViews() {

		continueButton = (Button) findViewById(R.id.continue_fare_BT);
		totalFareDisplay = (TextView) findViewById(R.id.totalFareDispaly_TV);
		maxFareDisplay = (TextView) findViewById(R.id.maxFareDisplay_TV);
		pickupAddressText = (TextView) findViewById(R.id.fare_pickupAddress_TV);
		locationText = (TextView) findViewById(R.id.fare_location_ET);

		// Html.fromHtml turns the numeric character entity into its currency symbol in front of
		// the value. This total is followed by a trailing " - ", while the second view shows only
		// the symbol and the value.
		totalFareDisplay.setText(Html.fromHtml("&#8377;" + fareObject.dropAddress
				+ " - "));
		maxFareDisplay.setText(Html.fromHtml("&#8377;" + fareObject.status));
		pickupAddressText.setText(tripObject.getPhone());
		locationText.setText(tripObject.getCity());

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whichever screen started it.
				finish();
			}

		});
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_estimation);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tripObject = (Account) extras.get("tripObject");
			fareObject = (DriverInfo) extras.get("fareObj");
		}
		bindViews();
	}

	@Override
	public void onClick(View v) {

	}
}
