/*
 * Address search screen that hands the chosen text back to its caller. onCreate reads the extras
 * and a current location, binds the views and shows a list with only a "my location" row. Typing
 * three or more characters starts a SuggestionsTask with the text and formatted coordinates.
 * onResult then rebuilds the list with that row first and the suggestions after it. Tapping a row
 * puts its text in a Place under PickUpFragment.areaNameKey and finishes. The first row also
 * requires both location providers to be on.
 */
package com.ixvovel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavio.adapters.SuggestionListAdapter;
import com.quasavio.tasks.SuggestionsTask;
import com.quasavio.fragments.MapCameraController;
import com.quasavio.fragments.PickUpFragment;
import com.quasavio.fragments.TagsFragment;
import com.quasavio.model.Place;
import com.quasavio.model.GeoPoint;
import com.quasavio.io.DeviceUtil;
import com.quasavio.util.NamePair;
import com.quasavio.location.CityLocationManager;
import com.quasavio.callback.ResultCallback;

import java.util.ArrayList;

public class SuggestionsActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener, ResultCallback {

	private boolean locationSelected;

	Bundle extras;
	private EditText suggestionEditText;
	private ProgressBar loader;
	/**
	 * Default coordinates, replaced in readIntentData when CityLocationManager.currentLatLng is
	 * not null.
	 */
	public GeoPoint location = new GeoPoint(28.63531, 77.22496);
	ImageView cancelButton;
	ImageView backButton;
	private ListView suggestionList;
	private TagsFragment tagsFragment;
	/**
	 * Latest lookup started by onTextChanged, kept so that shorter text can cancel it.
	 */
	private SuggestionsTask suggestionTask;

	private void returnSelection(String selection)
	{
		// Only the address is set on the returned Place. The result code is RESULT_FIRST_USER (1),
		// not RESULT_OK (-1).
		Intent resultIntent = new Intent();
		Place place = new Place();
		place.address = selection;
		
		
		resultIntent.putExtra(PickUpFragment.areaNameKey, place);
		setResult(RESULT_FIRST_USER, resultIntent);
		// Calling finish right after setResult hands the Place back to the caller as this screen
		// closes.
		finish();

	}
	
	private void readIntentData() {
		// Kept in a field for setupSuggestionList. It is null when the intent carries no extras.
		extras = getIntent().getExtras();
		
		GeoPoint loc = CityLocationManager.currentLatLng;
		
		if(loc != null)
		{
			location = loc;
		}
	}

	private void initViews() {
		suggestionList = (ListView) findViewById(R.id.listItems_dialog);

		suggestionEditText = (EditText) findViewById(R.id.suggestion_editText);
		suggestionEditText.addTextChangedListener(this);
		suggestionEditText.setOnEditorActionListener(this);

		cancelButton = (ImageView) findViewById(R.id.cancel_edit_button);
		cancelButton.setOnClickListener(this);
		
		backButton = (ImageView) findViewById(R.id.go_back_button);
		backButton.setOnClickListener(this);
		

		tagsFragment = (TagsFragment) getSupportFragmentManager().findFragmentById(R.id.tag_fragment);
		
		loader =(ProgressBar) findViewById(R.id.suggestion_text_loader);

	}

	private void setupSuggestionList() {
		// Extras are optional. "source" picks the backdrop: "map" gives a translucent dark tint,
		// "text" a light grey, and any other value keeps the layout default. Any non-null
		// "hideTags" value hides the tags fragment.
		if (extras != null) {
			if (extras.getString("source") != null) {
				RelativeLayout rlSuggestion = (RelativeLayout) findViewById(R.id.rlSuggestion);
				if (extras.getString("source").equals("map")) {

					rlSuggestion.setBackgroundColor(Color
							.parseColor("#55000000"));
				} else if (extras.getString("source").equals("text")) {
					rlSuggestion.setBackgroundColor(Color
							.parseColor("#ced1d4"));
				}
			}

			if (extras.getString("hideTags") != null) {
				tagsFragment.hide();
			}

		}

		suggestionList.setOnScrollListener(this);
		suggestionList.setOnItemClickListener(this);
		ArrayList<NamePair> data = new ArrayList<NamePair>();
		// Row 0 is always the my-location label with a null key. onItemClick treats position 0 as
		// that row, and onResult rebuilds it first.
		data.add(new NamePair(null, getString(R.string.autosuggest_my_location)));
		SuggestionListAdapter adapter = new SuggestionListAdapter(this,
				R.layout.list_item_suggestion_activity, data);
		suggestionList.setAdapter(adapter);
		
	}
	
	private void clearSearch()
	{
		// Setting empty text fires onTextChanged with length 0, which cancels a running task and
		// drops the adapter. The loader is hidden here as well for the case where no task was
		// running.
		suggestionEditText.setText("");
		loader.setVisibility(View.GONE);
	}
	
	private boolean ensureGpsEnabled() {
		
		try
		{
			
			LocationManager manager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
			boolean gps_enabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
			boolean network_enabled = manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
			
			// Both the GPS and the network provider must be enabled. Either one alone still leads
			// to the dialog.
			if(gps_enabled && network_enabled)
				return true;
				
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
			       .setCancelable(false)
			       .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			               startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			           }
			       })
			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {
			        	   
			           }
			       });
			      final AlertDialog alert = builder.create();
			      alert.show();
		}
		catch(Exception ex)
		{
			// A failure, such as a missing location service, returns false without showing
			// anything.
			return false;
		}
		  	  
		// After the dialog is shown the method still returns false, so the tapped row is ignored.
		// The user taps it again after returning from settings.
		return false;
		
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View clicked) {
		
		// Ids other than the two buttons are ignored.
		switch(clicked.getId())
		{
			case R.id.cancel_edit_button:
				clearSearch();
				break;
			case R.id.go_back_button:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestions);
		
		MapCameraController.enabled = true;
		
		// Order matters: setupSuggestionList uses the extras read here and the list and tags
		// fragment bound by initViews.
		readIntentData();
		initViews();

		setupSuggestionList();
		
		// The layout supplies its own back and cancel buttons.
		getActionBar().hide();

	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent keyEvent) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {

		// the first row is "my location", which needs location providers
		if (arg2 == 0 && !this.ensureGpsEnabled()){
			return;
		}

		locationSelected = true;

		// Each adapter item is a NamePair. Its value is both shown in the field and returned to
		// the caller.
		NamePair nc = (NamePair) adapterView.getItemAtPosition(arg2);
		suggestionEditText.setText(nc.getValue());

		returnSelection(nc.getValue());

	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Any scroll state change, including a return to idle, hides the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(suggestionEditText.getWindowToken(), 0);
	}

	@Override
	public void onTextChanged(CharSequence event, int start, int before, int count) {
		
		
		
		try {
			// Lookups start at three characters. Shorter text cancels a running task, hides the
			// loader and removes the list adapter until the next result rebuilds it.
			if (event.length() >= 3) {
				
				loader.setVisibility(View.VISIBLE);
				
				if (location != null) {

					// A null formatted string or an empty field returns before any task starts.
					String latLon = DeviceUtil.formatCoordinates(location.latitude, location.longitude);
					
					if (latLon== null)
						return;
					else if(suggestionEditText.getText().toString().equals(""))
						return;

					suggestionTask = new SuggestionsTask(this);
					// The task receives the typed text and the formatted coordinates, in that
					// order. Every qualifying text change starts a new task.
					suggestionTask
							.execute(new String[] { event.toString(), latLon });
				}
			}
			else if (suggestionTask != null && !suggestionTask.isCancelled()) {
				suggestionTask.cancel(true);
				suggestionList.setAdapter(null);
				loader.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void onResult(Object result) {

		// super shows the no-connection toast for null. Returning here leaves the loader and the
		// current list as they were.
		super.onResult(result);
		
		if(result ==null)
			return;
		
		ArrayList<String> suggestions = (ArrayList<String>)result;

		loader.setVisibility(View.GONE);

		ArrayList<NamePair> data = new ArrayList<NamePair>();
		data.add(new NamePair(null, getString(R.string.autosuggest_my_location)));
		// Example: two suggestions give three rows, with my location at 0 and the suggestions at 1
		// and 2.
		for (int i = 0; i < suggestions.size(); i++) {
			data.add(new NamePair(null, suggestions.get(i)));
		}

		SuggestionListAdapter adapter = new SuggestionListAdapter(this,
				R.layout.list_item_suggestion_activity, data);
		suggestionList.setAdapter(adapter);

	}
	
	@Override
	public void onStatusChanged(boolean status)
	{
	}

}
