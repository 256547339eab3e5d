package com.quasavio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.quasavio.io.DialogUtil;
import com.quasavio.location.CityConstants;

import java.text.ParseException;
import java.util.Date;

/**
 * The lint rule is suppressed because of the constructor that takes HomeActivity. When Android
 * recreates the fragment it uses the no-argument constructor, so onCreate takes home from the
 * host activity.
 */
@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment implements OnClickListener {
	View rootView;

	DatePicker datePicker;
	TimePicker timePicker;
	Button cancelButton;
	Button setButton;

	HomeActivity home;

	public TimePickerFragment() {
		super();
	}

	public TimePickerFragment(HomeActivity home) {
		super();

		this.home = home;
	}

	private void clearScheduledTime() {	
		home.clearScheduledTime();
	}

	/**
	 * Parses the picked date and time and hands it to home. A time less than 24 minutes ahead
	 * shows a toast and keeps the dialog open; if the string cannot be parsed, a generic error
	 * toast is shown. In both cases home is left unchanged.
	 */
	private void submitTime() {

		Date minimumBookingTime = new Date();
		String dateTime = formatDateTime(datePicker, timePicker);
		try {
			Date selectedBookingTime = CityConstants.dateFormat.parse(dateTime);
			minimumBookingTime = new Date(new Date().getTime()
					+ 1440000L);
			if (selectedBookingTime.before(minimumBookingTime)) {
				DialogUtil.showToast(getActivity(), "Please choose a time at least 24 minutes from now");
				return;
			}
			home.setDate(selectedBookingTime);
			dismiss();
		} catch (ParseException ex) {
			DialogUtil.showToastRes(getActivity(),
					R.string.error_some_error_occured);
		}
	}

	/**
	 * Builds "year-month-day hour:minute:0 " for CityConstants.dateFormat to parse, so this layout
	 * must stay in step with that format. DatePicker months are zero-based, hence the +1. Fields
	 * are not zero-padded, so 9:05 becomes "9:5:0". Returns null if reading a picker throws.
	 */
	private String formatDateTime(DatePicker datePicker, TimePicker timePicker) {
		String dateTime = null;
		try {
			dateTime = (datePicker.getYear() + "-")
					+ ((datePicker.getMonth() + 1) + "-")
					+ (datePicker.getDayOfMonth() + " ")
					+ (timePicker.getCurrentHour() + ":")
					+ (timePicker.getCurrentMinute() + ":" + "0" + " ");
		} catch (Exception ex) {
			return null;
		}
		return dateTime;
	}

	public void bindViews() {
		datePicker = (DatePicker) rootView.findViewById(R.id.datePicker);
		timePicker = (TimePicker) rootView.findViewById(R.id.timePicker);
		cancelButton = (Button) rootView
				.findViewById(R.id.timePicker_cancelSetTime_btn);
		cancelButton.setOnClickListener(this);

		setButton = (Button) rootView
				.findViewById(R.id.timePicker_setSetTime_btn);
		setButton.setOnClickListener(this);
	}

	public void initPickers() {

		Date date = new Date();
		// bookings can be made up to two days ahead
		datePicker.setMaxDate(date.getTime()
				+ 172800000L);
		// preselect a time 35 minutes from now, on the day it falls (at 23:40 that is 00:15 tomorrow)
		Date preset = new Date(date.getTime() + 2100000L);
		datePicker.updateDate(preset.getYear() + 1900, preset.getMonth(), preset.getDate());
		timePicker
				.setCurrentMinute(preset.getMinutes());
		timePicker
				.setCurrentHour(preset.getHours());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout to use as dialog or embedded fragment
		rootView = inflater.inflate(R.layout.fragment_time_picker, container,
				false);
		bindViews();

		initPickers();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home = (HomeActivity) getActivity();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle("Date & Time");
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Clears the scheduled time on home before the dialog closes.
		case R.id.timePicker_cancelSetTime_btn:
			clearScheduledTime();
			this.getDialog().cancel();
			break;
		case R.id.timePicker_setSetTime_btn:
			submitTime();
			break;
		}

	}

}
