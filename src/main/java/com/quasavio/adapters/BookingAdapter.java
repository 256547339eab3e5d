/*
 * Binds each Account in the list into one booking row. The row shows a formatted creation date,
 * several text fields, and a status label whose background colour and set of action buttons both
 * come from the row's getRoleType. Every button click either starts an activity or runs an async
 * task, using the fragment, the row's Account, and the city and mobileNo values read from Prefs.
 * Cancel opens a reason dialog, and the chosen reason goes to PlaceLookupTask. Each inflated row
 * keeps its found views in a holder stored as the view tag, so recycled rows skip the lookups.
 */
package com.quasavio.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.booking.BookingEvents.BookingStatus;
import com.ixvovel.BaseActivity;
import com.ixvovel.FeedbackActivity;
import com.ixvovel.HomeActivity;
import com.ixvovel.R;
import com.quasavio.fragments.RidesFragment;
import com.quasavio.model.Account;
import com.quasavio.prefs.Prefs;
import com.quasavio.tasks.PlaceLookupTask;
import com.quasavio.tasks.TripSaveTask;
import com.quasavio.tasks.TripUpdateTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookingAdapter extends ArrayAdapter<Account> {

    /**
     * Cast from the fragment's activity in the constructor, so the fragment must be attached to a
     * BaseActivity when the adapter is built, or the cast fails.
     */
    BaseActivity activity;
    RidesFragment fragment;
    int layoutResId;
    /**
     * This is the same list handed to the superclass. Every bind and every click reads the booking
     * from it by position.
     */
    List<Account> bookings = null;
    /**
     * These three fields are shared by the whole adapter and are overwritten each time a cancel
     * dialog opens. The OK listener reads them through the fields, so they always refer to the
     * most recently opened dialog.
     */
    String cancelReason;
    Dialog cancelDialog;
    RadioGroup reasonGroup;

    public BookingAdapter(RidesFragment fragment, int layoutResId, List<Account> bookings) {
        super(fragment.getActivity(), layoutResId, bookings);

        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        this.layoutResId = layoutResId;
        this.bookings = bookings;
    }

    /**
     * Caches one row's child views after the first findViewById pass. getView keeps it in the
     * row's tag.
     */
    static class BookingViewHolder {

        TextView dateText;
        TextView pickupText;
        TextView dropText;
        TextView bookingIdText;
        TextView statusText;

        ImageButton feedbackButton;
        ImageButton cancelButton;
        ImageButton trackCabButton;
        ImageButton bookAgainButton;
        ImageButton bookReturnButton;
        ImageButton refreshButton;
    }

    /**
     * Resets all six buttons to GONE before applyStatus turns on only the ones for the current
     * status. Without this, a recycled row would keep buttons left over from the booking it showed
     * before.
     */
    void hideAllButtons(BookingViewHolder holder) {

        holder.bookAgainButton.setVisibility(View.GONE);
        holder.bookReturnButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.trackCabButton.setVisibility(View.GONE);
        holder.feedbackButton.setVisibility(View.GONE);
        holder.refreshButton.setVisibility(View.GONE);
    }

    /**
     * Maps status to colour and buttons. PENDING and CONFIRMED show cancel and refresh.
     * CAB_ASSIGNED shows track and refresh. STARTED shows track, feedback and refresh. CANCELLED
     * and COMPLETED show book again and book return. Any other value leaves every button hidden
     * and the status background as it was. Switching on a null status throws, so getRoleType must
     * not return null.
     */
    void applyStatus(BookingViewHolder holder, BookingStatus status) {
        hideAllButtons(holder);
        switch (status) {
            case PENDING:
                holder.statusText.setBackgroundColor(activity.getResources().getColor(
                        R.color.color_status_pending));

                holder.cancelButton.setVisibility(View.VISIBLE);

                holder.refreshButton.setVisibility(View.VISIBLE);

                break;
            case CONFIRMED:
                holder.statusText.setBackgroundColor(activity.getResources().getColor(
                        R.color.color_status_confirmed));

                holder.cancelButton.setVisibility(View.VISIBLE);

                holder.refreshButton.setVisibility(View.VISIBLE);

                break;
            // CAB_ASSIGNED reuses the confirmed colour, and STARTED below reuses the completed
            // colour, so the six statuses share four colours.
            case CAB_ASSIGNED:
                holder.statusText.setBackgroundColor(activity.getResources().getColor(
                        R.color.color_status_confirmed));

                holder.trackCabButton.setVisibility(View.VISIBLE);

                holder.refreshButton.setVisibility(View.VISIBLE);

                break;
            case STARTED:
                holder.statusText.setBackgroundColor(activity.getResources().getColor(
                        R.color.color_status_completed));

                holder.trackCabButton.setVisibility(View.VISIBLE);
                holder.feedbackButton.setVisibility(View.VISIBLE);

                holder.refreshButton.setVisibility(View.VISIBLE);

                break;
            case CANCELLED:
                holder.statusText.setBackgroundColor(activity.getResources().getColor(
                        R.color.color_status_cancelled));

                holder.bookAgainButton.setVisibility(View.VISIBLE);

                holder.bookReturnButton.setVisibility(View.VISIBLE);

                break;
            case COMPLETED:
                holder.statusText.setBackgroundColor(activity.getResources().getColor(
                        R.color.color_status_completed));

                holder.bookAgainButton.setVisibility(View.VISIBLE);

                holder.bookReturnButton.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }

    }

    /**
     * Suppresses the lint warning about building SimpleDateFormat without an explicit locale, so
     * the pattern below formats in the device's default locale.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BookingViewHolder holder;
        final String city;
        final String mobileNo;
        // Read again on every bind, with "" when the key is missing. The click listeners capture
        // these values for the refresh, cancel and track actions.
        city = Prefs.getString2(activity, "city", "");
        mobileNo = Prefs.getString2(activity, "mobileNo", "");
        // Inflating with attachToRoot false lets the list attach the row itself.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
            holder = new BookingViewHolder();

            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.pickupText = (TextView) convertView.findViewById(R.id.pickup);
            holder.dropText = (TextView) convertView.findViewById(R.id.drop);
            holder.statusText = (TextView) convertView.findViewById(R.id.status);
            holder.bookingIdText = (TextView) convertView.findViewById(R.id.bookingid);
            holder.feedbackButton = (ImageButton) convertView.findViewById(R.id.feedback);
            holder.cancelButton = (ImageButton) convertView.findViewById(R.id.cancel);
            holder.trackCabButton = (ImageButton) convertView.findViewById(R.id.track_cab);
            holder.bookAgainButton = (ImageButton) convertView.findViewById(R.id.bookagain);
            holder.bookReturnButton = (ImageButton) convertView.findViewById(R.id.book_return);

            holder.refreshButton = (ImageButton) convertView.findViewById(R.id.refresh);

            convertView.setTag(holder);
        } else {
            holder = (BookingViewHolder) convertView.getTag();

        }

        Date createdDate = bookings.get(position).getCreatedDate();
        // The pattern gives an abbreviated weekday, then day/month/two-digit year, then 12-hour
        // time with an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("EE dd/MM/yy hh:mm a");
        String formattedDate = sdf.format(createdDate);
        holder.dateText.setText(formattedDate);

        holder.pickupText.setText(bookings.get(position).getPhone());

        holder.dropText.setText(bookings.get(position).getCity());

        // Underscores become spaces, so a role of "CAB_ASSIGNED" is displayed as "CAB ASSIGNED".
        // getRole must not be null.
        holder.statusText.setText(bookings.get(position).getRole().replace("_", " "));

        holder.bookingIdText.setText(bookings.get(position).getEmail());

        // The buttons and colour follow getRoleType, while the label text above comes from
        // getRole, so the two come from separate getters.
        BookingStatus status = bookings.get(position).getRoleType();
        applyStatus(holder, status);

        // Listeners are set again on every bind, replacing the earlier ones. This way a recycled
        // row acts on the booking at its current position.
        holder.feedbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, FeedbackActivity.class);

                activity.startActivity(intent);
            }
        });

        holder.refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes false and the current booking to the task, then runs it with city and
                // mobileNo as its arguments.
                TripUpdateTask task = new TripUpdateTask(fragment, false, bookings.get(position));
                task.execute(city, mobileNo);
            }
        });

        holder.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap. The later setCancelable(true) is the call
                // that takes effect, so the dialog can be dismissed without choosing.
                cancelDialog = new Dialog(activity);
                cancelDialog.setContentView(R.layout.dialog_cancel_reason);
                cancelDialog.setCancelable(false);
                cancelDialog.setTitle("Please Select Reason");

                cancelDialog.setCancelable(true);

                // Stored in the field so the OK listener can read the checked button when it runs.
                reasonGroup = (RadioGroup) cancelDialog.findViewById(R.id.radio_group_reason);

                Button dialog_button_ok = (Button) cancelDialog.findViewById(R.id.cancel_dialog_OK);
                Button dialog_button_cancel = (Button) cancelDialog.findViewById(R.id.cancel_dialog_Cancel);

                dialog_button_ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // View.NO_ID (-1) means no reason is checked. The dialog stays open and only a
                        // toast is shown.
                        if (reasonGroup.getCheckedRadioButtonId() == View.NO_ID || reasonGroup.getCheckedRadioButtonId() < 0) {
                            Toast.makeText(activity, "Please select valid reason", Toast.LENGTH_SHORT).show();
                        } else {

                            int selectedId = reasonGroup.getCheckedRadioButtonId();
                            // The checked id is looked up inside the dialog, and that radio
                            // button's label becomes the cancel reason.
                            cancelReason = ((RadioButton) cancelDialog.findViewById(selectedId)).getText().toString();


                            PlaceLookupTask task = new PlaceLookupTask(fragment);
                            // Runs with getEmail, which is the value shown in bookingIdText, then
                            // mobileNo and the reason. The dialog closes only after the task has
                            // been started.
                            task.execute(bookings.get(position).getEmail(), mobileNo, cancelReason);

                            cancelDialog.dismiss();

                        }
                    }
                });


                dialog_button_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog without starting any task.
                        cancelDialog.cancel();
                    }
                });
                cancelDialog.show();
            }
        });

        holder.trackCabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Unlike refresh, this task gets only mobileNo as its argument, with the booking
                // passed to the constructor.
                TripSaveTask task = new TripSaveTask(fragment, bookings.get(position));
                task.execute(mobileNo);
            }
        });

        holder.bookAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens HomeActivity with the booking under "tripObject" and the mode "rebook".
                // The book-return handler below differs only by sending "return".
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("tripObject", bookings.get(position));
                intent.putExtra("booking_for_what", "rebook");

                activity.startActivity(intent);
            }
        });

        holder.bookReturnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("tripObject", bookings.get(position));
                intent.putExtra("booking_for_what", "return");

                activity.startActivity(intent);
            }
        });

        // The same view, with its holder tag, comes back later as convertView for reuse.
        return convertView;
    }

}
