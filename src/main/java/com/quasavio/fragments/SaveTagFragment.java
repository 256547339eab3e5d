/*
 * Dialog that asks for a tag name, stores it as a Tag in TagDatabase and reports the saved place
 * to a ResultCallback. The host calls initialize with the callback and address before showing it.
 * onCreateView then binds the views, shows that address and opens the database, which
 * onDestroyView closes again. Save runs saveTag, which checks the input, goes through insertTag
 * and dismisses the dialog only when that returns true; Cancel dismisses without saving.
 */
package com.quasavio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovel.R;
import com.quasavio.database.TagDatabase;
import com.quasavio.io.DialogUtil;
import com.quasavio.callback.ResultCallback;
import com.quasavio.model.Booking;
import com.quasavio.model.GeoPoint;
import com.quasavio.tag.Tag;

public class SaveTagFragment extends DialogFragment {

	/**
	 * Inflated layout root, set in onCreateView; bindViews looks up its children here, so it must
	 * run after inflation.
	 */
	View rootView;
	TextView addressView;

	EditText tagNameInput;
	Button saveButton;
	Button cancelButton;
	/**
	 * Place shown in the dialog and written into both the Tag and the Booking; it stays null
	 * unless initialize is given a non-null value.
	 */
	String address;

	private String tagName;
	private TagDatabase tagDatabase;
	private Tag tag;
	private ResultCallback callback;

	public static SaveTagFragment newInstance() {

		return new SaveTagFragment();
	}

	/**
	 * Opens the database that insertTag uses for its duplicate check; onDestroyView closes it.
	 */
	private void initDatabase() {
		tagDatabase = new TagDatabase(getActivity()
				.getApplicationContext());
		tagDatabase.open();
	}

	/**
	 * Empty input sets an error on the field and returns false, which keeps the dialog open; a
	 * tag that already exists does the same with a toast, and the callback is not called.
	 * Otherwise the callback receives an active Booking titled with the address at (0,0). Any
	 * exception from that step is printed and does not change the result.
	 */
	private boolean saveTag() {
		boolean result = true;
		if (tagNameInput.getText().toString() != null
				&& !tagNameInput.getText().toString()
						.isEmpty()) {
			this.tagName = tagNameInput.getText().toString();
			// The template's name holds the dialog's address and its address holds the typed text,
			// so insertTag's duplicate check runs on the typed text. Type 1 equals
			// Tag.DEFAULT_TYPE.
			Tag template = new Tag();
			template.setName(address);
			template.setLatitude(0);
			template.setLongitude(0);
			template.setAddress(tagName);
			template.setType(1);
			this.tag = new Tag(template);
			result = insertTag(tag);
			if (!result) {
				return result;
			}
			try {
				Booking bookingAddress = new Booking();
				bookingAddress.setAddress(new GeoPoint(0,0));
				bookingAddress.setTitle(address);
				bookingAddress.setActive(true);
				callback.onResult(bookingAddress);
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			tagNameInput.setError("Please enter a Name for the tag");
			result = false;
		}
		return result;

	}

	/**
	 * Returns false without writing when a tag with the same address is already stored. Otherwise
	 * the database is opened again for the save and closed right after it.
	 */
	private boolean insertTag(Tag tag) {
		boolean result = true;
		if (tagDatabase.hasTag(tag.getAddress())) {

			DialogUtil.showToast(getActivity(), "Tag already exist");
			result = false;
		} else {
			tagDatabase.open();
			tagDatabase.save(tag);
			tagDatabase.close();
		}
		return result;
	}

	public void bindViews() {
		addressView = (TextView) rootView.findViewById(R.id.tagAddress);
		tagNameInput = (EditText) rootView.findViewById(R.id.tagName);
		saveButton = (Button) rootView.findViewById(R.id.save);
		cancelButton = (Button) rootView.findViewById(R.id.cancel);

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveTag returns false for empty or duplicate input, so the dialog stays open for
				// correction.
				if (saveTag()) {
					getDialog().dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
	}

	public void fillAddress() {
		addressView.setText(address);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout to use as dialog or embedded fragment
		rootView = inflater.inflate(R.layout.dialog_save_tag, container, false);

		getDialog().setCanceledOnTouchOutside(true);

		bindViews();

		fillAddress();

		// The database is opened only after the views exist, and it stays open until
		// onDestroyView.
		initDatabase();

		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setTitle("Save Tag");

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tagDatabase.close();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Must be called before Save is used, since saveTag hands its Booking to this callback. A null
	 * address keeps the earlier value.
	 */
	public void initialize(ResultCallback callback,String address) {
		this.callback = callback;
		if(address != null) {
			this.address = address;
		}
	}
}
