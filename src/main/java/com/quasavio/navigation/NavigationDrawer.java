/*
 * Builds and runs the app's side menu. The constructor stores the host views, fills the ListView
 * from buildMenuItems through NavigationListAdapter and reads the stored mobile number. A tap goes
 * from DrawerItemClickListener to selectItem, which either returns a fragment for the content area
 * or starts an activity or task and returns null. showFragment then swaps the fragment in and
 * closes the drawer. The menu order in buildMenuItems and the positions handled in selectItem must
 * stay in step.
 */
package com.quasavio.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.ixvovel.WebViewActivity;
import com.quasavio.adapters.NavigationListAdapter;
import com.quasavio.fragments.ProfileFragment;
import com.quasavio.fragments.RidesFragment;
import com.quasavio.fragments.SupportFragment;
import com.quasavio.fragments.WalletFragment;
import com.quasavio.location.CityConstants;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.VehicleLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationDrawer {

	/**
	 * Host activity, used for titles, fragment transactions and preferences, and passed as the
	 * context for a tapped item.
	 */
	private HomeActivity activity;
	private DrawerLayout drawerLayout;
	private ListView listView;
	private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
	private CharSequence title;
	private CharSequence drawerTitle;
	private NavigationListAdapter menuAdapter;
	/**
	 * mobileNo is read once in the constructor and passed to VehicleLoadTask. city is read again
	 * from preferences each time Tariff is chosen.
	 */
	private String mobileNo, city;

	public NavigationDrawer() {

	}

	public NavigationDrawer(HomeActivity activity, DrawerLayout drawerLayout, ListView listView,
			android.support.v4.app.ActionBarDrawerToggle drawerToggle, CharSequence title,
			CharSequence drawerTitle) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		this.listView = listView;
		this.title = title;
		this.drawerTitle = drawerTitle;
		this.drawerToggle = drawerToggle;
		// setupDrawer runs before mobileNo is read. It needs only the fields set above, and
		// mobileNo is used only later, when an item is tapped.
		setupDrawer();
		mobileNo = Prefs.getString2(activity, "mobileNo", "");
	}

	/**
	 * Each entry maps "name" to the label and "icon" to a drawable id stored as a string; for
	 * example, entry 0 is "Welcome!" with ic_drawer_profile. A list position is the position
	 * selectItem receives, so inserting an item shifts every case after it.
	 */
	public static List<Map<String, String>> buildMenuItems() {
		List<Map<String, String>> menuItems = new ArrayList<Map<String, String>>();
		//getting Navigation list
		
		Map<String, String> welcomeItem = new HashMap<String, String>();
		welcomeItem.put("name", "Welcome!");
		welcomeItem.put("icon", String.valueOf(R.drawable.ic_drawer_profile));
		menuItems.add(welcomeItem);
		//booking Button
		Map<String, String> bookItem = new HashMap<String, String>();
		bookItem.put("name", "Book My Cab");
		bookItem.put("icon", String.valueOf(R.drawable.ic_drawer_book));
		menuItems.add(bookItem);
		//Rides Button
		Map<String, String> ridesItem = new HashMap<String, String>();
		ridesItem.put("name", "Rides");
		ridesItem.put("icon", String.valueOf(R.drawable.ic_drawer_rides));
		menuItems.add(ridesItem);
		//TrackMyCab button
		Map<String, String> trackItem = new HashMap<String, String>();
		trackItem.put("name", "Track My Cab");
		trackItem.put("icon", String.valueOf(R.drawable.ic_drawer_track));
		menuItems.add(trackItem);
		//Payments Modes
		Map<String, String> paymentsItem = new HashMap<String, String>();
		paymentsItem.put("name", "Payment Options");
		paymentsItem.put("icon", String.valueOf(R.drawable.ic_drawer_payment));
		menuItems.add(paymentsItem);
		//supportButton
		Map<String, String> supportItem = new HashMap<String, String>();
		supportItem.put("name", "Support");
		supportItem.put("icon", String.valueOf(R.drawable.ic_drawer_support));
		menuItems.add(supportItem);
		//Tariff
		Map<String, String> tariffItem = new HashMap<String, String>();
		tariffItem.put("name", "Tariff");
		tariffItem.put("icon", String.valueOf(R.drawable.ic_drawer_tariff));
		menuItems.add(tariffItem);
		return menuItems;
	}

	/**
	 * Positions 0, 2, 4 and 5 return a new fragment and set the activity title. Positions 1, 3 and
	 * 6 act directly and return null, and so does any other position.
	 */
	public Fragment selectItem(int position, Context context) {
		Fragment fragment;
		Intent intent;
	
		switch (position) {
		case 0:
			fragment = new ProfileFragment();
			activity.setTitle("Profile");
			break;
		case 1:
			// Starts a new HomeActivity and finishes the current one; context must be an Activity
			// for the cast below.
			intent = new Intent(context, HomeActivity.class);
			context.startActivity(intent);
			((Activity) context).finish();
			fragment =  null;
			break;
		case 2:
			fragment = new RidesFragment();
			activity.setTitle("My Rides");
			break;
		case 3:
			// Starts loading vehicles for the saved mobile number; no fragment is shown for this
			// entry.
			VehicleLoadTask tripsTask = new VehicleLoadTask(activity);
			tripsTask.execute(mobileNo);
			fragment =  null;
			break;
		case 4:
			fragment = new WalletFragment();
			activity.setTitle("Payment Modes");
			break;
		case 5: 
			fragment = new SupportFragment();
			activity.setTitle("Support");
			break;
		case 6:
			 // The saved city is lower-cased and appended to the tariff URL: for example, "Abc"
			 // gives tariffCardUrl + "abc", and an unset city gives the bare URL. The URL goes
			 // into the "addMoney" extra, and the current activity is finished.
			 city = Prefs.getString2(activity, "city", "");
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("addMoney", CityConstants.tariffCardUrl + city.toLowerCase());
			context.startActivity(intent);
			((Activity) context).finish();
			fragment =  null;
			break;
		default:
			fragment = null;
			break;
		}

		return fragment;
	}

	public void setupDrawer() {

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		List<Map<String, String>> menuItems = NavigationDrawer
				.buildMenuItems();
		// Labels are collected in menu order, so the adapter gets the full maps and a parallel
		// list of names.
		List<String> menuNames = new ArrayList<String>();
		for (Map<String, String> menuItem : menuItems) {
			String menuName = menuItem.get("name");
			menuNames.add(menuName);
		}
		menuAdapter = new NavigationListAdapter(activity,
				R.layout.listitem_navigation, menuItems, menuNames);
		listView.setAdapter(menuAdapter);
		
		// Set the list's click listener
		listView.setOnItemClickListener(new DrawerItemClickListener());
		activity.getActionBar().setDisplayHomeAsUpEnabled(true);
		// Lets the toggle follow the drawer opening and closing, so the action bar's home icon
		// changes with it.
		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * A null fragment, as returned for positions 1, 3 and 6, is only logged. In that case the list
	 * selection stays as it was and the drawer stays open.
	 */
	public void showFragment(Fragment fragment, int position) {
		if (fragment != null) {
			FragmentManager fragmentManager = activity.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, fragment);
			
			// Every replacement goes on the back stack under the same name, so Back returns to the
			// previous content screen.
			fragmentTransaction.addToBackStack("tag");
			fragmentTransaction.commit();
			// Update selected item, then close the drawer
			listView.setItemChecked(position, true);
			listView.setSelection(position);
			drawerLayout.closeDrawer(listView);
			
		} else {
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	// The click listner for ListView in the navigation drawer
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// activity is passed as the context, which satisfies the Activity casts in selectItem.
			Fragment fragment = selectItem(position, activity);
			showFragment(fragment, position);
		}
	}
	
}
