/*
 * Lists the user's bookings and reacts to results from background tasks. onCreateView inflates the
 * layout, reads the stored mobile number in bindViews and passes it to a VehicleLoadTask, which
 * reports back through onResult and onStatusChanged. onResult dispatches on the result's type: a
 * TripList fills the list or shows the empty view, TripMessage and TripResponse update the
 * matching entry in rides, and a TripEnvelope opens the cab tracking screen. Tapping a ride opens
 * its details and tapping book now returns to the home screen; both finish the current activity.
 */
package com.quasavio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.ixvovel.RidesDetailActivity;
import com.ixvovel.TrackCabActivity;
import com.quasavio.adapters.BookingAdapter;
import com.quasavio.callback.ResultCallback;
import com.quasavio.io.DialogUtil;
import com.quasavio.model.Account;
import com.quasavio.model2.TripEnvelope;
import com.quasavio.model2.TripList;
import com.quasavio.model2.TripMessage;
import com.quasavio.model2.TripResponse;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.VehicleLoadTask;

import java.util.List;

public class RidesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback {

    private View rootView;

    private ListView bookingList;

    private LinearLayout emptyView;
    private LinearLayout bookingListContainer;
    private Button bookNowButton;

    /**
     * Set only by a TripList result; the TripMessage and TripResponse branches iterate it, so they
     * assume the list was loaded first.
     */
    private List<Account> rides;
    private BookingAdapter bookingAdapter;
    /**
     * Read from Prefs in bindViews and sent as the only argument of the ride load.
     */
    private String mobileNo;

    /**
     * At most one dialog is referenced at a time; showProgress cancels the previous one before
     * replacing it.
     */
    private ProgressDialog progressDialog;

    /**
     * Method for initializing ride views
     */
    private void bindViews() {

        bookingList = (ListView) rootView.findViewById(R.id.bookinglist_LV);
        bookingList.setOnItemClickListener(this);
        emptyView = (LinearLayout) rootView.findViewById(R.id.emptylist_LL);
        bookingListContainer = (LinearLayout) rootView.findViewById(R.id.bookinglist_LL);
        bookNowButton = (Button) rootView.findViewById(R.id.mybooking_book_now_Btn);
        bookNowButton.setOnClickListener(this);
        mobileNo = Prefs.getString2(getActivity(), "mobileNo", "");

    }

    /**
     * Method for retrieving list of rides
     */
    private void loadRides() {
        // Runs with this fragment as the callback, so progress arrives through onStatusChanged and
        // the list through onResult.
        new VehicleLoadTask(this).execute(mobileNo);
    }

    /**
     * Method for opening the home screen
     */
    private void openHome() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        getActivity().finish();
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Method for dismissing the progress bar dialog
     */
    public void dismissProgress() {
        try {
            // If no dialog was ever shown, the field is null, and the resulting
            // NullPointerException is absorbed by the empty catch.
            progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    /**
     * Method for displaying a progressDialog
     * @param isCancelable should be set true if dialog has to be cancelled
     */
    public void showProgress(Boolean isCancelable) {
        try {
            if (progressDialog != null)
                progressDialog.cancel();
            // getActivity supplies the context, so this needs the fragment to be attached; any
            // exception is printed and no dialog appears.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(isCancelable);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method for handling the results of the ride requests
     * @param result result of the request, null when there is no connection
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResult(Object result) {

        // A null result means no connection and only produces a toast.
        if (result != null) {
            if (result instanceof TripList) {
                TripList rideList = (TripList) result;
                // selected decides between showing the trips and switching to the empty view with
                // its book now button.
                if (rideList.selected) {
                    rides = rideList.trips;
                    bookingAdapter = new
                            BookingAdapter(this, R.layout.listitem_rides, rides);
                    bookingList.setAdapter(bookingAdapter);
                } else {

                    bookingListContainer.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }
            } else if (result instanceof TripMessage) {
                TripMessage message = (TripMessage) result;
                if (message.success) {
                    Account trip = message.trip;
                    // Rides are matched by email; each match takes the new role, gets a toast and
                    // refreshes the adapter, so two matches produce two toasts.
                    for (Account tripItem : rides) {

                        if (tripItem.getEmail().equals(trip.getEmail())) {
                            tripItem.setRole(trip.getRole());
                            DialogUtil.showToast(getActivity(), "Your booking has been cancelled.");
                            bookingAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    DialogUtil.showAlert(getActivity(), "Alert", message.message);
                }

            } else if (result instanceof TripEnvelope) {
                TripEnvelope envelope = (TripEnvelope) result;
                if (envelope.success) {
                    Account trip = envelope.trip;
                    Intent intent = new Intent(getActivity(), TrackCabActivity.class);
                    // The Account is passed as an extra under trackCabObject, which requires it to
                    // be Serializable or Parcelable.
                    intent.putExtra("trackCabObject", trip);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    DialogUtil.showAlert(getActivity(), "Alert", envelope.message);
                }
            } else if (result instanceof TripResponse) {
                TripResponse response = (TripResponse) result;
                // An unsuccessful TripResponse is ignored, unlike failed TripMessage and
                // TripEnvelope results, which show the returned message.
                if (response.success) {
                    Account trip = response.trip;
                    // Matches by email as above, copying both role and last order without a toast.
                    for (Account tripItem : rides) {

                        if (tripItem.getEmail().equals(trip.getEmail())) {
                            tripItem.setRole(trip.getRole());
                            tripItem.setLastOrder(trip.getLastOrder());
                            bookingAdapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        } else {
            DialogUtil.showToast(getActivity(), "No Internet connection.");
        }
    }

    /**
     * Method for setting the visibility of progress bar
     * @param status boolean value to set visibility of dialog box
     */
    @Override
    public void onStatusChanged(boolean status) {
        // true shows a cancelable progress dialog; false dismisses it.
        if (status) {
            showProgress(true);
        } else {
            dismissProgress();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mybooking_book_now_Btn) {
            openHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rides_fragment, container, false);
        bindViews();
        loadRides();
        return rootView;
    }

    /**
     * Opens the details of the clicked ride
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is the Account itself, which is passed under tripObject before this
        // activity finishes.
        Account trip = (Account) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), RidesDetailActivity.class);
        intent.putExtra("tripObject", trip);
        startActivity(intent);
        getActivity().finish();

    }
}
