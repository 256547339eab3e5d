/*
 * Support screen with three entries: call, lost-and-found and feedback. onCreateView inflates the
 * layout, routes clicks on all three views to this fragment's onClick and sets the action bar
 * title; onClick picks the action by view id. Call opens a list dialog of CityConstants.cities in
 * which the tapped row's position selects the phone number to dial. The other two start
 * FeedbackActivity or LostNFoundActivity.
 */
package com.quasavio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvovel.FeedbackActivity;
import com.ixvovel.LostNFoundActivity;
import com.ixvovel.R;
import com.quasavio.io.DeviceUtil;
import com.quasavio.location.CityConstants;

import java.util.Arrays;
import java.util.List;

public class SupportFragment extends Fragment implements OnClickListener{
	private View rootView;
	private TextView callButton;
	private TextView lostFoundButton;
	private TextView feedbackButton;

	/**
	 * rootView must already be inflated. Each view reports its clicks to this fragment, and
	 * onClick tells them apart by id.
	 */
	private void bindViews() {
		callButton = (TextView) rootView.findViewById(R.id.support_call);
		lostFoundButton = (TextView) rootView.findViewById(R.id.support_lost_found);
		feedbackButton = (TextView) rootView.findViewById(R.id.support_feedback);
		callButton.setOnClickListener(this);
		lostFoundButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
	}

	private void openFeedback() {
		Intent feedbackIntent = new Intent(getActivity(),FeedbackActivity.class);
		startActivity(feedbackIntent);
	}

	private void openLostFound() {
		Intent lostFoundIntent = new Intent(getActivity(),LostNFoundActivity.class);
		startActivity(lostFoundIntent);
	}

	private void showCallDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
		// Rows appear in the order of this array, and the switch below maps row positions to
		// numbers, so the two must stay aligned.
		List<String> cityList = Arrays.asList(CityConstants.cities);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, cityList);
		dialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's position. Only positions 0 to 5 have a number, so a
				// seventh or later row dials nothing.
				switch(which){
				case 0:
					DeviceUtil.dialNumber(getActivity(), "+91-11-55550101");
					break;
				case 1:
					DeviceUtil.dialNumber(getActivity(), "+91-80-55550102");
					break;
				case 2:
					DeviceUtil.dialNumber(getActivity(), "+91-33-55550103");
					break;
				case 3:
					DeviceUtil.dialNumber(getActivity(), "+91-172-5555104");
					break;
				case 4:
					DeviceUtil.dialNumber(getActivity(), "+91-183-5555105");
					break;
				case 5:
					DeviceUtil.dialNumber(getActivity(), "+91-161-5555106");
					break;
				}
			}
		});
		AlertDialog alert = dialogBuilder.create();
		// Requested before show, because a window feature can no longer be requested once the
		// dialog's content has been created.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside the list dismisses the dialog and dials no number.
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.support_call:
			showCallDialog();
			break;
		case R.id.support_lost_found:
			openLostFound();
			break;
		case R.id.support_feedback:
			openFeedback();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.support_fragment, container, false);
		bindViews();
		// The title is set on every view creation, so returning to this fragment from the back
		// stack restores it.
		getActivity().getActionBar().setTitle("Support");
		return rootView;
	}

}
